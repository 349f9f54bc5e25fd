package com.dralavia.videodownloaderforinstagram;

import android.os.Handler;
import android.os.Message;

import com.dralavia.videodownloaderforinstagram.managers.AdManager;

class SplashHandler extends Handler {
    final SplashActivity activity;

    SplashHandler(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // navigated makes message 0 open main at most once. The ad is shown only after
                // main has been started.
                if (!activity.navigated) {
                    activity.navigated = true;
                    activity.goToMain();
                    AdManager.getInstance().showAd(MainTabActivity.getActivity(activity), 1);
                }
                break;
            case 1:
                // Message 1 does not check navigated.
                activity.goToMain();
                break;
        }
    }
}
