package com.dralavia.videodownloaderforinstagram.fragment;

import android.content.Context;

import com.dralavia.videodownloaderforinstagram.util.DownloadHelper;
import com.dralavia.videodownloaderforinstagram.vo.FileInfo;

import java.util.ArrayList;

/**
 * Deletes the selected history entries (files and records) off the main thread. Each deletion
 * posts a DownloadDeletedEvent that drops its row; HistoryHandler finishes up afterwards.
 */
class MultiDeleteThread extends Thread {
    final HistoryFragment fragment;
    private final Context context;
    private final ArrayList<FileInfo> files;

    MultiDeleteThread(HistoryFragment fragment) {
        this.fragment = fragment;
        this.context = fragment.getActivity().getApplicationContext();
        this.files = new ArrayList<>(fragment.selectedFiles);
    }

    @Override
    public void run() {
        for (FileInfo fileInfo : files) {
            DownloadHelper.downloadFileInfo(context, fileInfo);
        }
        fragment.handler.sendEmptyMessage(HistoryHandler.MSG_DELETED);
    }
}
