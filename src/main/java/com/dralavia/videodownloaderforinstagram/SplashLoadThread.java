/*
 * Background thread that renames the download directory off the main thread, then lets the splash
 * screen move on.
 */
package com.dralavia.videodownloaderforinstagram;

import com.dralavia.videodownloaderforinstagram.util.DebugLogger;

import unnamed.ErrorReporter;

class SplashLoadThread extends Thread {

    final Splash_B_Activity activity;

    SplashLoadThread(Splash_B_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.renameDownloadDir();
        } catch(Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(activity, e);
            DebugLogger.log(activity, "rename download dir fail exception = " + e.getMessage());
        } finally {
            // Sent in finally, so message 1 goes out 300 ms later whether the rename succeeded or
            // failed.
            activity.handler.sendEmptyMessageDelayed(1, 300);
        }
    }
}
