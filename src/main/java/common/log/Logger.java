/*
 * Sends debug messages, and errors with their stack traces, to the Android log under one fixed
 * tag.
 */
package common.log;

import android.util.Log;

public class Logger {
    private static final String TAG = "meteorologia";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void error(Throwable e) {
        Log.e(TAG, e.toString(), e);
    }
}
