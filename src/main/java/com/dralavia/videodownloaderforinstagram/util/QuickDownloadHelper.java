/*
 * Reports whether the quick-download floating button may be drawn. Below API 23 it returns true
 * without asking, since Settings.canDrawOverlays exists only from API 23 on; the lazily made
 * instance holds no state.
 */
package com.dralavia.videodownloaderforinstagram.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * The quick-download floating button needs the "draw over other apps" permission (API 23+).
 */
public class QuickDownloadHelper {
    private static QuickDownloadHelper instance;

    public static synchronized QuickDownloadHelper getInstance() {
        if (instance == null) {
            instance = new QuickDownloadHelper();
        }
        return instance;
    }

    public boolean hasPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}
