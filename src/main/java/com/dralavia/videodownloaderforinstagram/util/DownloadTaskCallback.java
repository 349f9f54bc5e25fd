/*
 * Permission callback for DownloadClickListener. Once storage permission is granted, it starts the
 * download from the listener's stored url, referer, file type and resource link. It logs a first
 * or repeat download depending on whether vo is null, then shows the download-started toast.
 */
package com.dralavia.videodownloaderforinstagram.util;

import android.widget.Toast;

import com.dralavia.videodownloaderforinstagram.R;

class DownloadTaskCallback implements StoragePermissionHelper.PermissionCallback {
    final DownloadClickListener outer;

    DownloadTaskCallback(DownloadClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onGranted() {
        DownloadHelper.startDownload(outer.activity, outer.url, outer.referer, outer.fileType, outer.resLink);
        if(outer.vo == null) {
            EventLogger.logEvent(outer.activity, "browser dialog", "download", "");
        } else {
            EventLogger.logEvent(outer.activity, "browser dialog", "download again", "");
        }
        ToastUtil.show(outer.activity, outer.activity.getString(R.string.download_start), Toast.LENGTH_LONG);
    }
}
