/*
 * Stores a few integer counters and flags in the private "instaget" preferences file. Each getter
 * reads one key with a fixed fallback, and each setter writes it with apply(), which updates
 * memory at once and writes to disk in the background. The static getPrefs opens the same file for
 * callers that hold no instance, so keys written either way are shared.
 */
package com.dralavia.videodownloaderforinstagram.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    //保存配置项的配置文件句柄
    private SharedPreferences prefs;

    public AppPreferences(Context context) {
        // Every instance opens the same named file, so a value written through one instance is
        // read back by any other.
        prefs = context.getSharedPreferences("instaget", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("instaget", Context.MODE_PRIVATE);
    }

    public int getFirstShowHowTo() {
        return prefs != null ? prefs.getInt("first_show_how_to", 0) : 0;
    }

    public void setRateCount(int time) {
        if (prefs != null) {
            prefs.edit().putInt("rate_count", time).apply();
        }
    }

    public void setVersion(int versionCode) {
        if (prefs != null) {
            prefs.edit().putInt("version", versionCode).apply();
        }
    }

    public int getFirstNoCheck() {
        return prefs != null ? prefs.getInt("first_no_check", 0) : 0;
    }

    public void setFirstShowHowTo(int num) {
        if (prefs != null) {
            prefs.edit().putInt("first_show_how_to", num).apply();
        }
    }

    public void setFirstNoCheck(int num) {
        if (prefs != null) {
            prefs.edit().putInt("first_no_check", num).apply();
        }
    }

    public int getRateCount() {
        return prefs != null ? prefs.getInt("rate_count", 0) : 0;
    }

    public int getVersion() {
        // Unlike the other getters, this falls back to -1, so a version that was never stored
        // reads as -1.
        return prefs != null ? prefs.getInt("version", -1) : -1;
    }

    // how many downloads / previews earlier installs recorded here; 0 for a fresh install
    public int getDownloadCount() {
        return prefs != null ? prefs.getInt("download_count", 0) : 0;
    }

    public int getViewCount() {
        return prefs != null ? prefs.getInt("view_count", 0) : 0;
    }
}
