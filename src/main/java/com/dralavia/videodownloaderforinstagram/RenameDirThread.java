/*
 * Background thread for SplashActivity that renames the download directory. Whether or not that
 * succeeds, it then sends message 1 to the activity's handler after 300 ms.
 */
package com.dralavia.videodownloaderforinstagram;

import com.dralavia.videodownloaderforinstagram.util.DebugLogger;
import com.dralavia.videodownloaderforinstagram.util.EventLogger;

class RenameDirThread extends Thread {
    final SplashActivity activity;

    RenameDirThread(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.renameDownloadDir();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure is recorded both as an analytics event and as a debug log line. Both carry
            // the exception message, which may be null.
            EventLogger.logEvent(activity, "rename download dir", "exception", e.getMessage());
            DebugLogger.log(activity, "rename download dir fail exception = " + e.getMessage());
        } finally {
            activity.handler.sendEmptyMessageDelayed(1, 300);
        }


    }
}
