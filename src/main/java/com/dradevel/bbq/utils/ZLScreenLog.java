package com.dradevel.bbq.utils;

/**
 * Debug log of the screen values, to logcat under the tag "ZLScreenLog".
 */
public class ZLScreenLog {

    public static void Log(String msg) {
        android.util.Log.d("ZLScreenLog", msg);
    }
}
