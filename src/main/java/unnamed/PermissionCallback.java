package unnamed;

import com.dralavia.videodownloaderforinstagram.util.StoragePermissionHelper;

/**
 * Handles a tapped history row once the storage permission asked for it is granted.
 */
class PermissionCallback implements StoragePermissionHelper.PermissionCallback {
    private final HistoryAdapter adapter;
    private final int position;

    PermissionCallback(HistoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onGranted() {
        HistoryAdapter.access$3800(adapter, position);
    }
}
