/*
 * Once StoragePermissionHelper reports that permission is granted, calls host.touchThumb with 2 on
 * the fragment.
 */
package com.dralavia.videodownloaderforinstagram.fragment;

import com.dralavia.videodownloaderforinstagram.util.StoragePermissionHelper;

class StateCallback implements StoragePermissionHelper.PermissionCallback {
    final SmallDownloadFragment host;

    StateCallback(SmallDownloadFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void onGranted() {
        host.touchThumb(2);
    }
}
