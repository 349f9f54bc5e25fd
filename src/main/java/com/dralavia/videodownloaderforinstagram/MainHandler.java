/*
 * Handler for MainActivity messages that also chains a startup sequence through activity.handler.
 * Message 7 initialises Mobvista and preloads ads, then queues 5, which may show the video dialog
 * and then queues 6 to show the general dialog. Message 0 calls back into the activity, and
 * message 2 passes arg1 to MessageActionHelper.
 */
package com.dralavia.videodownloaderforinstagram;

import android.os.Handler;
import android.os.Message;

import com.dralavia.videodownloaderforinstagram.ads.AdHelper;
import com.dralavia.videodownloaderforinstagram.ads.AdLoader;
import com.dralavia.videodownloaderforinstagram.helpers.MessageActionHelper;
import com.dralavia.videodownloaderforinstagram.managers.DialogManager;
import com.dralavia.videodownloaderforinstagram.managers.VideoDialogManager;
import com.dralavia.videodownloaderforinstagram.vo.User;

/**
 * 接收handler的事件放入MainHandler中
 */
class MainHandler extends Handler {
    final MainActivity activity;

    MainHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.onHandlerMessage();
                break;
            case 2:
                // arg1 is turned into a decimal string, so 3 becomes "3".
                new MessageActionHelper().handle(
                        activity,
                        msg.arg1 + "" );
                break;
            case 5:
                try {
                    // The video dialog shows when the current module is 0 or when
                    // isHasShowFacebookVideoDialog is true. Otherwise only the follow-up message
                    // is sent.
                    if (User.getInstance(activity).getCurrentModule() == 0 || User.getInstance(
                            activity).isHasShowFacebookVideoDialog()) {
                        VideoDialogManager.getInstance().show(MainTabActivity.getActivity(activity));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Placed in finally, so message 6 is queued 300 ms later even if the check or
                    // the show throws.
                    activity.handler.sendEmptyMessageDelayed(6, 300);
                }
                break;
            case 6:
                try {
                    DialogManager.getInstance().show(MainTabActivity.getActivity(activity));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 7:
                try {
                    AdLoader.initMobvista(activity, activity.getPackageName());
                    // Mobvista init comes before preloading. If either throws, the rest of the
                    // block is skipped, but finally still queues message 5.
                    AdHelper.preloadAds(MainTabActivity.getActivity(activity));

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    activity.handler.sendEmptyMessageDelayed(5, 300);
                }
                break;
            // Codes 1, 3, 4 and any other unlisted value are ignored.
            default:
                break;
        }
    }
}
