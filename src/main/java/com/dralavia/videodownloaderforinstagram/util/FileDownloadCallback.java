/*
 * Permission callback for WatchOnlineClickListener that, once storage permission is granted,
 * previews the FileInfo the listener built, using the listener's activity.
 */
package com.dralavia.videodownloaderforinstagram.util;

import com.dralavia.videodownloaderforinstagram.vo.FileInfo;

class FileDownloadCallback implements StoragePermissionHelper.PermissionCallback {
    final WatchOnlineClickListener outer;
    final FileInfo info;

    FileDownloadCallback(WatchOnlineClickListener outer, FileInfo info) {
        this.outer = outer;
        this.info = info;
    }

    @Override
    public void onGranted() {
        FileNameUtil.previewFile(outer.activity, info);
    }
}
