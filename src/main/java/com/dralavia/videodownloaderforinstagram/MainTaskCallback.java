/*
 * Billing callback for MainActivity. When onRemoveAdGranted fires, it either switches the activity
 * to the ad-free state or reveals the remove-ad option.
 */
package com.dralavia.videodownloaderforinstagram;

import android.view.View;

import com.dralavia.videodownloaderforinstagram.util.BillingManager;
import com.dralavia.videodownloaderforinstagram.util.DownloadHelper;

import unnamed.ErrorReporter;
import unnamed.RemoveAdEvent;

class MainTaskCallback implements BillingManager.RemoveAdListener {

    @Override
    public void onRemoveAdGranted() {
        try {
            // In the ad-free case it resets user state, posts RemoveAdEvent and schedules a
            // refresh. Otherwise the more-options and remove-ad views are shown, but only when a
            // remove-ad price is available.
            if (BillingManager.isRemoveAd2(activity)) {
                DownloadHelper.resetUserState(activity);
                org.greenrobot.eventbus.EventBus.getDefault().post(new RemoveAdEvent());
                activity.scheduleRefresh();
            } else {
                try {
                    if (activity.hasRemoveAdPrice()) {
                        activity.moreOptionView.setVisibility(View.VISIBLE);
                        activity.removeAdView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().report(activity, e);
            e.printStackTrace();
        }
    }


    final MainActivity activity;
    MainTaskCallback(MainActivity activity) {
        this.activity = activity;
    }
}
