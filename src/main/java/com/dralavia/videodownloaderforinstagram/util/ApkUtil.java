package com.dralavia.videodownloaderforinstagram.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * Icon of a downloaded, not installed, apk file; null when the file is no readable apk.
 */
public class ApkUtil {

    public static Drawable getApkIcon(Context context, PackageManager packageManager, String path) {
        PackageInfo info = packageManager.getPackageArchiveInfo(path, 0);
        if (info == null || info.applicationInfo == null) {
            return null;
        }
        ApplicationInfo appInfo = info.applicationInfo;
        // the icon is read from the archive itself
        appInfo.sourceDir = path;
        appInfo.publicSourceDir = path;
        return appInfo.loadIcon(packageManager);
    }
}
