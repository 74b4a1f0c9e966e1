package app.util;

import android.util.Log;

/** Writes a line to logcat. */
public class Logger {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
