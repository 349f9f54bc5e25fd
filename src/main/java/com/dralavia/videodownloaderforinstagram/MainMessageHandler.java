/*
 * Main-thread handler that runs MainActivity's deferred start-up steps by message code. The popup,
 * card-ad, banner and exit-ad steps form a chain in which each one schedules the next 300 ms
 * later. So a popup message handled at time t leads to the card ad at t+300, the banner at t+600
 * and the exit ad at t+900. The float-service and low-storage messages stand alone and start no
 * chain.
 */
package com.dralavia.videodownloaderforinstagram;

import android.os.Handler;
import android.os.Message;

import com.dralavia.videodownloaderforinstagram.vo.User;

import unnamed.BannerHelper;
import unnamed.CardAdHolder;
import unnamed.ExitAdManager;
import unnamed.ShareHelper;

class MainMessageHandler extends Handler {

    final MainActivity activity;

    MainMessageHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // 按 8 -> 5 -> 6 -> 7 顺序依次加载
        switch (msg.what) {
            case MainActivity.MSG_START_FLOAT_SERVICE:
                activity.startFloatService();
                break;
            case MainActivity.MSG_INIT_POPUP:
                try {
                    if (activity.shouldShowPromo()) {
                        activity.initPopup();
                    }
                } finally {
                    // The next step is sent in finally, so the chain continues even if the promo
                    // check or initPopup throws.
                    activity.mHandler.sendEmptyMessageDelayed(MainActivity.MSG_LOAD_CARD_AD, 300);
                }
                break;
            case MainActivity.MSG_LOAD_CARD_AD:
                try {
                    // The card ad loads only when the current module is 0 or the Facebook video
                    // dialog has already been shown. Its failures are only printed.
                    if (User.getInstance(activity).getCurrentModule() == 0 || User.getInstance(activity).isHasShowFacebookVideoDialog()) {
                        CardAdHolder.getInstance().loadAd(activity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    activity.mHandler.sendEmptyMessageDelayed(MainActivity.MSG_LOAD_BANNER, 300);
                }
                break;
            case MainActivity.MSG_LOAD_BANNER:
                try {
                    BannerHelper.getInstance().loadAd(activity);
                } finally {
                    // An exception from the banner load still propagates after this send, but the
                    // exit-ad step stays scheduled.
                    activity.mHandler.sendEmptyMessageDelayed(MainActivity.MSG_LOAD_EXIT_AD, 300);
                }
                break;
            case MainActivity.MSG_LOAD_EXIT_AD:
                // Last link of the chain. It loads only when no exit ad is loaded yet, so a
                // repeated chain does not load it twice.
                if (!ExitAdManager.getInstance().isAdLoaded(activity)) {
                    ExitAdManager.getInstance().loadAd(activity);
                }
                break;
            case MainActivity.MSG_LOW_STORAGE:
                // arg1 is passed as its decimal text, so 512 becomes "512".
                new ShareHelper().show(activity, msg.arg1 + "");
                break;
        }
    }
}
