package com.dralavia.videodownloaderforinstagram.util;

import android.content.Context;

import com.liulishuo.filedownloader.util.FileDownloadHelper;

/**
 * Blocked download URLs: those containing the remote "get_error_download_url" pattern (its
 * default matches no real URL).
 */
public class UrlFilter {
    private static UrlFilter instance;

    public static synchronized UrlFilter getInstance() {
        if (instance == null) {
            instance = new UrlFilter();
        }
        return instance;
    }

    public static String getBlockedPattern(Context context) {
        return RemoteConfig.getErrorDownloadUrl(context);
    }

    public boolean shouldSkip(String url) {
        return url.contains(getBlockedPattern(FileDownloadHelper.getAppContext()));
    }
}
