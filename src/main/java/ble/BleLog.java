/*
 * Sends messages to the Android log under the single tag BleLog; debug formats its arguments with
 * String.format first, and error logs the throwable.
 */
package ble;

import android.util.Log;

public final class BleLog {
    public static final String TAG = "BleLog";

    public static boolean isLoggable(int priority) {
        return Log.isLoggable(TAG, priority);
    }

    public static void debug(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public static void error(Throwable error, String message) {
        Log.e(TAG, message, error);
    }
}
