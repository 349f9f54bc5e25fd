/*
 * Three static methods, each writing the message to logcat at debug level under the same tag, with
 * identical behaviour.
 */
package com.dralavia.videodownloaderforinstagram.util;

import android.util.Log;

/**
 * Plain logcat debug lines.
 */
public class DebugLog {
    private static final String TAG = "DebugLog";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void print(String message) {
        Log.d(TAG, message);
    }
}
