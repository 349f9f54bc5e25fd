package com.dralavia.videodownloaderforinstagram.fragment;

import com.dralavia.videodownloaderforinstagram.util.StoragePermissionHelper;

/**
 * Starts the confirmed multi delete once storage permission is granted.
 */
class ConfirmPermissionCallback implements StoragePermissionHelper.PermissionCallback {
    final ConfirmCallback callback;

    ConfirmPermissionCallback(ConfirmCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onGranted() {
        callback.fragment.startMultiDelete();
    }
}
