/*
 * Thin wrappers over android.util.Log that write debug, info and warning messages under one fixed
 * tag.
 */
package com.socdm.d.adgeneration.utils;

import android.util.Log;

/**
 * The library's log, under the tag "ADG".
 */
public class LogUtils {
    private static final String TAG = "ADG";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void w(String message) {
        Log.w(TAG, message);
    }
}
