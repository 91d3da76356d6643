/*
 * Wraps android.util.Log and adds PREFIX to every message; verbose and debug calls log nothing
 * unless Constant.DEBUG is true, while info, warning and error calls always log.
 */
package com.welranor.nsacore.util;

import android.util.Log;

public class LogUtil {
    /**
     * Joined with no space, so the message "start" is logged as "[kaede]start".
     */
    public static final String PREFIX = "[kaede]";

    public static void v(String TAG, String msg) {
        if (!Constant.DEBUG) return;
        Log.v(TAG, PREFIX + msg);
    }

    public static void d(String TAG, String msg) {
        if (!Constant.DEBUG) return;
        Log.d(TAG, PREFIX + msg);
    }

    public static void i(String TAG, String msg) {
        Log.i(TAG, PREFIX + msg);
    }

    public static void w(String TAG, String msg) {
        Log.w(TAG, PREFIX + msg);
    }

    public static void e(String TAG, String msg) {
        Log.e(TAG, PREFIX + msg);
    }
}
