/*
 * Singleton keeping unfinished downloads in a static map from absolute local file path to
 * HistoryVo. reloadUnfinished clears the map and starts a NoFinishLoadTask thread to refill it.
 * resumeAll restarts every mapped entry, but only after that task sets loadFinished, and only once
 * per reload. addUnfinished adds entries directly, while removeUnfinished and
 * markCanceledAndRemove drop them and may save download state 2 through DownloadChecker.
 */
package com.dralavia.videodownloaderforinstagram.util;

import android.content.Context;
import android.text.TextUtils;

import com.dralavia.videodownloaderforinstagram.vo.FileInfo;
import com.dralavia.videodownloaderforinstagram.vo.HistoryVo;
import com.dralavia.videodownloaderforinstagram.vo.Note;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import unnamed.DownloadChecker;
import unnamed.UnfinishedListChangedEvent;

/**
 * 管理未下载完成的任务列表，并可重新开始这些下载。
 */
public class UnfinishedDownloadManager {
    private static UnfinishedDownloadManager instance;

    /**
     * Keys are absolute paths of files not yet on disk; one HistoryVo may sit under several keys
     * when it has several note files.
     */
    static HashMap<String, HistoryVo> pendingDownloads = new HashMap<>();

    /**
     * Set by NoFinishLoadTask when loading ends, successfully or not.
     */
    boolean loadFinished = false;
    private boolean started = false;

    private UnfinishedDownloadManager() {
    }

    public static UnfinishedDownloadManager getInstance() {
        if (instance == null) {
            instance = new UnfinishedDownloadManager();
        }
        return instance;
    }

    public void clearAll() {
        loadFinished = false;
        if (pendingDownloads != null) {
            pendingDownloads.clear();
        }
    }

    public void addUnfinished(Context context, HistoryVo vo) {
        if (pendingDownloads == null) {
            pendingDownloads = new HashMap<>();
        }
        if (vo != null) {
            FileInfo fileInfo = DownloadHelper.buildFileInfo(context, vo);
            // As in NoFinishLoadTask, type 8 is expanded into one path per note and other types
            // give one path. Only missing files whose path is not yet mapped are added, so the
            // first HistoryVo for a path is kept.
            if (fileInfo.getFileType() != 8) {
                File file = new File(fileInfo.getFilePath());
                if (!file.exists()) {
                    if (!pendingDownloads.containsKey(file.getAbsolutePath())) {
                        pendingDownloads.put(file.getAbsolutePath(), vo);
                    }
                }
            } else {
                for (Note note : fileInfo.noteArray) {
                    File file = new File(note.isVideo() ? note.getVideoPath(context) : note.getImagePath(context));
                    if (!file.exists()) {
                        if (!pendingDownloads.containsKey(file.getAbsolutePath())) {
                            pendingDownloads.put(file.getAbsolutePath(), vo);
                        }
                    }
                }

            }
        }
    }

    public void removeUnfinished(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        if (pendingDownloads != null) {
            // path must equal an absolute-path key; an unknown path returns before any state
            // change or event.
            HistoryVo historyVo = pendingDownloads.get(path);
            if (historyVo == null) {
                return;
            }
            historyVo.setDownloadState(2);
            DownloadChecker.getInstance().update(context, historyVo);
            removeByPath(path);
            EventBus.getDefault().post(new UnfinishedListChangedEvent());
            DebugLogger.log(context, "remove no finish tag = " + path);
        }
    }

    /**
     * 开始下载所有未完成的文件。
     */
    public synchronized void resumeAll(Context context) {
        if (!loadFinished) {
            return;
        }
        if (started) {
            return;
        }
        DebugLogger.log(context, "startAll");
        started = true;
        if (pendingDownloads != null && pendingDownloads.size() > 0) {
            try {
                // Each key triggers one autoDownloadHistory call, so a HistoryVo under several
                // note paths is passed once per path. An exception ends the loop, and started
                // stays true until the next reload.
                Iterator ite = pendingDownloads.keySet().iterator();
                while (ite.hasNext()) {
                    HistoryVo vo = pendingDownloads.get(ite.next());
                    if (vo != null) {
                        DebugLogger.log(context, "startAll type = " + vo.getType() + " , url = " + vo.getUrl() + " , imageUrl= " + vo.getImgUrl() + " , videoUrl = " + vo.getVideoUrl());
                        DownloadHelper.autoDownloadHistory(context, vo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void markCanceledAndRemove(Context context, String path) {
        if (pendingDownloads != null) {
            HistoryVo historyVo = pendingDownloads.get(path);
            // The stored state is updated only when DownloadHelper reports the entry as
            // downloaded; the path is removed either way and no event is posted.
            if (historyVo != null && DownloadHelper.isDownloaded(context, historyVo)) {
                historyVo.setDownloadState(2);
                DownloadChecker.getInstance().update(context, historyVo);
            }
            pendingDownloads.remove(path);
        }
    }

    public void removeByPath(String path) {
        if (pendingDownloads != null) {
            pendingDownloads.remove(path);
        }
    }

    public synchronized void reloadUnfinished(final Context context) {
        // Resetting both flags first makes resumeAll wait for the new load. Calls arriving before
        // the task finishes return without effect and are not repeated here.
        loadFinished = false;
        started = false;
        if (pendingDownloads == null) {
            pendingDownloads = new HashMap<>();
        }

        pendingDownloads.clear();
        try {
            new Thread(new NoFinishLoadTask(this, context)).start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
