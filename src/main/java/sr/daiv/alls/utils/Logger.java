/*
 * Sends debug messages to the platform log under the single tag alls.
 */
package sr.daiv.alls.utils;

import android.util.Log;

/**
 * The app's debug log.
 */
public class Logger {
    private static final String TAG = "alls";

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
