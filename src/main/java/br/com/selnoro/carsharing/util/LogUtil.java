/*
 * Thin wrapper over android.util.Log for the debug and error levels; String.valueOf turns a null
 * message into the text null.
 */
package br.com.selnoro.carsharing.util;

import android.util.Log;

/**
 * Log calls of the app. A null message is logged as "null" instead of throwing.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
