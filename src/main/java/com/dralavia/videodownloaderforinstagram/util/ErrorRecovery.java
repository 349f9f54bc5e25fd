/*
 * Two independent helpers. recover deletes two WebView data folders and stamps the time in the
 * preferences from AnrTracker.getPrefs. The download methods increment a per-type counter in those
 * same preferences and log the new count.
 */
package com.dralavia.videodownloaderforinstagram.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * Recovery after WebView / ad-SDK crashes (the WebView data is dropped so the next start gets a
 * fresh one) and per-type download success/failure counters in the "Global" preferences.
 */
public class ErrorRecovery {

    public static void recover(Context context) {
        deleteRecursively(new File(context.getApplicationInfo().dataDir, "app_webview"));
        deleteRecursively(new File(context.getCacheDir(), "org.chromium.android_webview"));
        AnrTracker.getPrefs(context).edit().putLong("webview_recover_time", System.currentTimeMillis()).apply();
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory. A missing
     * path just yields null children and a failed delete.
     */
    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    public static void onDownloadSucceeded(Context context, String type) {
        count(context, "download_success_" + type, "success");
    }

    public static void onDownloadFailed(Context context, String type) {
        count(context, "download_fail_" + type, "fail");
    }

    private static void count(Context context, String key, String result) {
        SharedPreferences prefs = AnrTracker.getPrefs(context);
        // A missing key starts from 0, so the first failure of type "video" stores
        // download_fail_video = 1 and logs "fail download_fail_video" with label "count=1".
        int count = prefs.getInt(key, 0) + 1;
        prefs.edit().putInt(key, count).apply();
        EventLogger.logEvent(context, "download result", result + " " + key, "count=" + count);
    }
}
