package com.dralavia.videodownloaderforinstagram;

import android.os.Handler;
import android.os.Message;

import unnamed.SplashAdManager;

class SplashHandler extends Handler {
    final SplashActivity activity;

    SplashHandler(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // hasNavigated makes message 0 open main at most once. The ad is shown only after
                // main has been started.
                if (!activity.hasNavigated) {
                    activity.hasNavigated = true;
                    activity.goToMain();
                    SplashAdManager.getInstance().show(MainTabActivity.getOrRestartActivity(activity));
                }
                break;
            case 1:
                // Message 1 does not check navigated.
                activity.goToMain();
                break;
        }
    }
}
