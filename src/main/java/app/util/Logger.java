/*
 * A lazily created singleton that sends debug messages to android.util.Log, tagged with the simple
 * name of the caller's class.
 */
package app.util;

import android.util.Log;

/**
 * Debug logging tagged with the caller's class name.
 */
public class Logger {

    private static Logger instance;

    private Logger() {
    }

    public static synchronized Logger getInstance() {
        if (instance == null) {
            instance = new Logger();
        }
        return instance;
    }

    public void debug(Class<?> cls, String message) {
        String tag = cls == null ? "Logger" : cls.getSimpleName();
        // A null class gives the tag "Logger", and a null message is logged as the text "null".
        Log.d(tag, String.valueOf(message));
    }
}
