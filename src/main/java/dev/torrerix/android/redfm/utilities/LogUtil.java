/*
 * Each method hands its tag and message unchanged to the matching android.util.Log level: debug,
 * info, verbose or error.
 */
package dev.torrerix.android.redfm.utilities;

import android.util.Log;

/**
 * Thin wrappers over android.util.Log used across the app.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
