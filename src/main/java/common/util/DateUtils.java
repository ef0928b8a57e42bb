/*
 * Calendar helpers: the current time, truncation of a date to a chosen field, and short day and
 * long date text for display.
 */
package common.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Calendar;

public class DateUtils {
    /**
     * Ordered from coarsest to finest, which is what lets truncate reset every field after the
     * chosen one.
     */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DATE,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND};

    public static Calendar now() {
        return Calendar.getInstance();
    }

    /** A copy of date with every field finer than calendarField at its minimum. */
    public static Calendar truncate(Calendar date, int calendarField) {
        // Cloned, so the caller's calendar is left untouched.
        Calendar truncated = (Calendar) date.clone();
        boolean finer = false;
        // For example, truncating 14:35:20.500 to HOUR_OF_DAY gives 14:00:00.000 on the same day.
        for (int field : FIELDS) {
            if (finer)
                truncated.set(field, truncated.getActualMinimum(field));
            // The flag is set after the check, so calendarField itself keeps its value; a field
            // not in FIELDS leaves the copy unchanged.
            finer |= field == calendarField;
        }
        return truncated;
    }

    public static String formatDay(Context context, Calendar date) {
        // Short weekday name and day of month, such as "Mon 3" in an English locale.
        return DateFormat.format("EEE d", date).toString();
    }

    public static String formatDate(Context context, Calendar date) {
        return DateFormat.getLongDateFormat(context).format(date.getTime());
    }
}
