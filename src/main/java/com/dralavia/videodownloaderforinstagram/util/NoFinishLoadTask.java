/*
 * Background job, started by UnfinishedDownloadManager.reloadUnfinished, that refills the shared
 * pendingDownloads map from the history store. For each unfinished history entry it works out the
 * local file path or paths. It adds each path whose file does not exist yet, keyed by absolute
 * path, and expands type 8 entries into one path per note. It posts UnfinishedListChangedEvent
 * when the map ends up non-empty, and finally sets the manager's loadFinished flag so resumeAll
 * can run.
 */
package com.dralavia.videodownloaderforinstagram.util;

import android.content.Context;

import com.dralavia.videodownloaderforinstagram.vo.FileInfo;
import com.dralavia.videodownloaderforinstagram.vo.HistoryVo;
import com.dralavia.videodownloaderforinstagram.vo.Note;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;

import unnamed.DownloadChecker;
import unnamed.UnfinishedListChangedEvent;

class NoFinishLoadTask implements Runnable {
    final Context context;
    final UnfinishedDownloadManager manager;

    NoFinishLoadTask(UnfinishedDownloadManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            //加载历史记录里面的未下载文件
            List<HistoryVo> mList = DownloadChecker.getInstance().getUnfinishedList(context);
            if (mList != null && mList.size() > 0) {
                for (HistoryVo vo : mList) {
                    if (vo != null) {
                        DebugLogger.log(context, "init no finished type = " + vo.getType() + " , url = " + vo.getUrl() + " , imageUrl = " + vo.getImgUrl() + " , videoUrl = " + vo.getVideoUrl());
                        if (vo.getType() != 8) {
                            File file = new File(DownloadHelper.getLocalPath(context, vo));
                            if (!file.exists()) {
                                // The first history entry stored for a path wins; a later entry
                                // with the same target file is not put.
                                if (UnfinishedDownloadManager.pendingDownloads != null && !UnfinishedDownloadManager.pendingDownloads.containsKey(file.getAbsolutePath())) {
                                    UnfinishedDownloadManager.pendingDownloads.put(file.getAbsolutePath(), vo);
                                }
                            }
                        } else {
                            FileInfo fileInfo = DownloadHelper.buildFileInfo(context, vo);
                            // One history entry can end up under several keys here, one per
                            // missing note file.
                            for (Note note : fileInfo.noteArray) {
                                File file = new File(note.isVideo() ? note.getVideoPath(context) : note.getImagePath(context));
                                if (!file.exists()) {
                                    if (UnfinishedDownloadManager.pendingDownloads != null && !UnfinishedDownloadManager.pendingDownloads.containsKey(file.getAbsolutePath())) {
                                        UnfinishedDownloadManager.pendingDownloads.put(file.getAbsolutePath(), vo);
                                    }
                                }
                            }
                        }
                    }
                }
                if (UnfinishedDownloadManager.pendingDownloads != null && UnfinishedDownloadManager.pendingDownloads.size() != 0) {
                    EventBus.getDefault().post(new UnfinishedListChangedEvent());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Set in finally so that even a failed load unblocks resumeAll, which returns early
            // while this flag is false.
            this.manager.loadFinished = true;
        }
    }
}
