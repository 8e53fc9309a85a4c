package app.log;

import android.util.Log;

/**
 * Static logging for Java code and callers that pass a tag. Debug output is meant to be guarded
 * by {@link #isEnabled()}, which follows the same switch as Logger2's isLoggingEnabled; info and
 * error always go to the platform log.
 */
public class Logger {

    /** Tag for calls that pass only a message. */
    private static final String TAG = "Logger";

    /**
     * Callers check this before building debug strings, so the concatenation is skipped while
     * logging is off.
     */
    public static boolean isEnabled() {
        return Logger2Kt.isLoggingEnabled();
    }

    public static void debug(String tag, String msg) {
        // Not guarded here: whatever a caller passes is logged.
        Log.d(tag, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
