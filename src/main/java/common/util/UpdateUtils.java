/*
 * Builds the broadcast pending intent for the periodic update and tells whether one already
 * exists.
 */
package common.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * The periodic update: an alarm that broadcasts ACTION_UPDATE to this package.
 */
public class UpdateUtils {
    public static final String ACTION_UPDATE = "common.util.action.UPDATE";

    /**
     * Request code 0 and the same package-scoped intent make every call match one pending intent,
     * so the one the scheduler creates with flags 0 is the one found later.
     */
    public static PendingIntent getUpdateIntent(Context context, int flags) {
        return PendingIntent.getBroadcast(context, 0,
                new Intent(ACTION_UPDATE).setPackage(context.getPackageName()), flags);
    }

    public static boolean isScheduled(Context context) {
        // With FLAG_NO_CREATE nothing is created and null comes back, so non-null means a matching
        // pending intent already exists.
        return getUpdateIntent(context, PendingIntent.FLAG_NO_CREATE) != null;
    }
}
