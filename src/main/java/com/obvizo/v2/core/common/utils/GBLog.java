/*
 * Static wrapper that passes each message unchanged to android.util.Log, with the same tag and
 * level, and with the throwable for the three-argument e.
 */
package com.obvizo.v2.core.common.utils;

import android.util.Log;

/** The app's log: hands every message on to android.util.Log. */
public final class GBLog {

    /**
     * Only static methods; no instances are made.
     */
    private GBLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
