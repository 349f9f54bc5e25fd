package com.dralavia.videodownloaderforinstagram.fragment;

import com.dralavia.videodownloaderforinstagram.util.StoragePermissionHelper;

/**
 * Starts the multi delete from the history menu once storage permission is granted.
 */
class MultiDeletePermissionCallback implements StoragePermissionHelper.PermissionCallback {
    final HistoryFragment fragment;

    MultiDeletePermissionCallback(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGranted() {
        fragment.startMultiDelete();
    }
}
