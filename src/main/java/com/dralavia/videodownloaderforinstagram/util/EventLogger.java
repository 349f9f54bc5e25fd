/*
 * Every public method funnels into one of two methods. logEvent writes category, action and label
 * at info level. logException writes the location and the stack trace at warn level. Both check
 * RemoteConfig.isLogEnabled on each call. The many aliases differ only in their names and in
 * passing an empty label when none is given.
 */
package com.dralavia.videodownloaderforinstagram.util;

import android.content.Context;
import android.util.Log;

/**
 * Analytics events (category, action, label) and non-fatal exceptions, written to logcat while the
 * remote "use_log" switch is on.
 */
public class EventLogger {
    private static final String TAG = "EventLogger";

    public static void logEvent(Context context, String category, String action, String label) {
        if (RemoteConfig.isLogEnabled(context)) {
            // For example, ("download result", "fail x", "count=2") prints "download result | fail
            // x | count=2".
            Log.i(TAG, category + " | " + action + " | " + label);
        }
    }

    /**
     * With no label, the line ends in " | " followed by nothing.
     */
    public static void logEvent(Context context, String category, String action) {
        logEvent(context, category, action, "");
    }

    public static void logEventWithLabel(Context context, String category, String action, String label) {
        logEvent(context, category, action, label);
    }

    public static void log(Context context, String category, String action, String label) {
        logEvent(context, category, action, label);
    }

    public static void log(Context context, String category, String action) {
        logEvent(context, category, action, "");
    }

    public static void logAction(Context context, String category, String action) {
        logEvent(context, category, action, "");
    }

    public static void logClick(Context context, String category, String action) {
        logEvent(context, category, action, "");
    }

    public static void sendEvent(Context context, String category, String action) {
        logEvent(context, category, action, "");
    }

    public static void sendEventWithLabel(Context context, String category, String action, String label) {
        logEvent(context, category, action, label);
    }

    public static void sendLabeledEvent(Context context, String category, String action, String label) {
        logEvent(context, category, action, label);
    }

    public static void logException(Context context, String where, Exception e, boolean fatal) {
        if (RemoteConfig.isLogEnabled(context)) {
            // Passing the exception to Log.w appends its stack trace, and " (fatal)" is added only
            // when fatal is true.
            Log.w(TAG, where + (fatal ? " (fatal)" : ""), e);
        }
    }

    public static void sendException(Context context, String where, Exception e, boolean fatal) {
        logException(context, where, e, fatal);
    }
}
