package logging;

import android.util.Log;

/**
 * Log output of the reader code, on android.util.Log.
 */
public final class Logger {
    private Logger() {
    }

    public static void error(String tag, String message) {
        // Log refuses a null message on a device; an exception without a message gives one.
        Log.e(tag, String.valueOf(message));
    }

    /** Logs a stack trace, one frame a line. */
    public static void trace(String tag, StackTraceElement[] stackTrace) {
        if (stackTrace == null) {
            return;
        }
        for (StackTraceElement element : stackTrace) {
            Log.e(tag, "\tat " + element);
        }
    }
}
