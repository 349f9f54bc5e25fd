package com.dralavia.videodownloaderforinstagram.fragment;

import android.os.Handler;
import android.os.Message;

import unnamed.LoadingHelper;

/**
 * Finishes a multi delete on the main thread: clears the selection, redraws and hides the loading
 * dialog.
 */
class HistoryHandler extends Handler {
    static final int MSG_DELETED = 1;
    final HistoryFragment fragment;

    HistoryHandler(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_DELETED) {
            fragment.selectedFiles.clear();
            if (fragment.adapter != null) {
                fragment.adapter.notifyDataSetChanged();
            }
            LoadingHelper.hideLoading();
        }
    }
}
