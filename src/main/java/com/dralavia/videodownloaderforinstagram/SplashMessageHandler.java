package com.dralavia.videodownloaderforinstagram;

import android.os.Handler;
import android.os.Message;

import unnamed.SplashAdManager;

/**
 * Moves from the splash screen to the main screen.
 */
class SplashMessageHandler extends Handler {

    final Splash_B_Activity activity;

    SplashMessageHandler(Splash_B_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            //开屏广告加载成功
            case 0: {
                if (activity.jumped) {
                    return;
                }
                activity.jumped = true;
                activity.startMainActivity();
                // The splash ad is shown on the main tab activity, not on this splash.
                SplashAdManager.getInstance().show(MainTabActivity.getOrRestartActivity(activity));
                break;
            }
            // Sent by SplashLoadThread; SplashAdListener removes it if an ad loads first. One that
            // comes after onDestroy (the rename outlasted the splash) starts nothing.
            case 1: {
                if (!activity.isDestroyed())
                    activity.startMainActivity();
                break;
            }
        }
    }
}
