/*
 * On API levels above 28, checks for a URL waiting in PendingUrlStore and queues it as a download
 * task. A new user whose firstNoCheck flag is not 1 only sets that flag, so the pending URL is
 * handled from the next run on. When the URL passes FileNameUtil.isAvailable, the fragment's
 * scroll view returns to the top after 500 ms. Otherwise the how-to card is shown while
 * getFirstShowHowTo is not 1.
 */
package com.dralavia.videodownloaderforinstagram.fragment;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.dralavia.videodownloaderforinstagram.util.AppPreferences;
import com.dralavia.videodownloaderforinstagram.util.DebugLogger;
import com.dralavia.videodownloaderforinstagram.util.EventLogger;
import com.dralavia.videodownloaderforinstagram.util.FileNameUtil;
import com.dralavia.videodownloaderforinstagram.vo.User;

import unnamed.DownloadManager;
import unnamed.DownloadTask;
import unnamed.PendingUrlStore;

class ResumeCheckRunnable implements Runnable {
    final SmallDownloadFragment host;

    ResumeCheckRunnable(SmallDownloadFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void run() {
        // SDK_INT above 28 means API 29 or higher; on older versions run does nothing.
        if (Build.VERSION.SDK_INT > 28) {
            AppPreferences appPreferences = new AppPreferences(host.activityRef.get());
            // Example: a new user with the flag at 0 takes this branch once and sets the flag to
            // 1, so the next run reads the pending URL.
            if (User.getInstance(host.activityRef.get()).isNewUser() && appPreferences.getFirstNoCheck() != 1) {
                DebugLogger.log(host.getContext(), "download fragment small onResume 新用户");
                appPreferences.setFirstNoCheck(1);
            } else {
                DebugLogger.log(host.getContext(), "download fragment small onResume 不是新用户");
                Log.d("YCT", "0330>>>>>>>>>small 不是杀掉进程启动");
                DebugLogger.log(host.activityRef.get(), "0330>>>>>>>>>small 不是杀掉进程启动");
                String urlTemp = PendingUrlStore.getInstance(host.activityRef.get()).getUrl();
                Log.d("YCT", "0330>>>>>>>>>small 10系統 urlTemp=" + urlTemp);
                if (!TextUtils.isEmpty(urlTemp)) {
                    DownloadTask downloadTask = new DownloadTask();
                    downloadTask.setType(3);
                    downloadTask.setTime(System.currentTimeMillis());
                    downloadTask.setUrl(urlTemp);
                    // The task, type 3 stamped with the current time, is queued before the URL is
                    // checked, so a URL that fails isAvailable is still added.
                    DownloadManager.getInstance(host.activityRef.get()).addTask(downloadTask);
                    if (!TextUtils.isEmpty(urlTemp) && FileNameUtil.isAvailable(host.getContext(), urlTemp)) {
                        // The scroll is posted through the fragment's handler 500 ms later and
                        // runs on that handler's thread.
                        host.handler.postDelayed(new ScrollToTopRunnable(this), 500L);
                    } else {
                        DebugLogger.log(host.getContext(), "download fragment small onResume 校验不成功");
                        // Nothing in this method sets getFirstShowHowTo to 1, so each failed check
                        // shows the card while that flag is not 1.
                        if (appPreferences.getFirstShowHowTo() != 1) {
                            host.showHowto();
                            EventLogger.sendEventWithLabel(host.activityRef.get(), "下载页面", "显示howto卡片", "");
                        }
                    }
                }
            }
        }
    }
}
