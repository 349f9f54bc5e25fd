package com.dralavia.videodownloaderforinstagram;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the downloaded media files (.jpg, .png, .mp4) of the old download folder.
 */
class DownloadFileFilter implements FileFilter {
    final Splash_B_Activity activity;

    DownloadFileFilter(Splash_B_Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean accept(File pathname) {
        // The suffix check is case-sensitive, as in the old splash.
        return pathname.getName().endsWith(".jpg") || pathname.getName().endsWith(".png") || pathname.getName().endsWith(".mp4");
    }
}
