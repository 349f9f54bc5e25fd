package com.dralavia.videodownloaderforinstagram.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.HashMap;

/**
 * Running download tasks by file path. Once none runs, the download service is let go a minute
 * later when the remote "is_unbind_download_service_65" switch is on; a new start cancels that.
 */
public class CacheManager {
    private static CacheManager instance;
    private final HashMap<String, BaseDownloadTask> tasks = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable unbindTask = new Runnable() {
        @Override
        public void run() {
            FileDownloader.getImpl().unBindServiceIfIdle();
        }
    };

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    public synchronized void addTask(String path, BaseDownloadTask task) {
        tasks.put(path, task);
    }

    public synchronized void removeTask(String path) {
        tasks.remove(path);
    }

    public void onTaskStarted(Context context) {
        handler.removeCallbacks(unbindTask);
    }

    public synchronized void onTaskRemoved(Context context) {
        if (tasks.isEmpty() && RemoteConfig.isUnbindDownloadService65(context)) {
            handler.removeCallbacks(unbindTask);
            handler.postDelayed(unbindTask, 60000L);
        }
    }

    // after files were deleted
    public void refresh(Context context) {
        onTaskRemoved(context);
    }

    // the main screen is closing: let the service go now if nothing runs
    public void release(Context context) {
        handler.removeCallbacks(unbindTask);
        FileDownloader.getImpl().unBindServiceIfIdle();
    }
}
