/*
 * Updates SettingActivity after billing reports the remove-ads grant. If BillingManager confirms
 * the purchase, it hides the remove-ads row, resets user state, posts RemoveAdEvent on EventBus
 * and restarts the app; otherwise it refreshes the shown prices. Any exception is reported and
 * printed rather than thrown.
 */
package com.dralavia.videodownloaderforinstagram.activity;

import android.text.TextUtils;
import android.view.View;

import com.dralavia.videodownloaderforinstagram.util.BillingManager;
import com.dralavia.videodownloaderforinstagram.util.DownloadHelper;

import org.greenrobot.eventbus.EventBus;

import unnamed.ErrorReporter;
import unnamed.RemoveAdEvent;

class SettingIapListener implements BillingManager.RemoveAdListener {
    final SettingActivity activity;

    SettingIapListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRemoveAdGranted() {
        try {
            // The callback alone is not taken as proof of purchase; isRemoveAd2 decides which
            // branch runs.
            if (BillingManager.isRemoveAd2(this.activity)) {
                this.activity.adRemoveLayout.setVisibility(View.GONE);
                this.activity.adRemoveDivider.setVisibility(View.GONE);
                DownloadHelper.resetUserState(this.activity);
                EventBus.getDefault().post(new RemoveAdEvent());
                DownloadHelper.restartApp(this.activity, "Setting iap success");
                this.activity.finish();
                // The return keeps the price branch from running after the activity has been
                // finished.
                return;
            }
            this.activity.priceText.setText(BillingManager.getRemoveAdPrice2(this.activity));
            this.activity.originalPriceText.setText(BillingManager.getRemoveAdOriginalPrice2(this.activity));
            String price = BillingManager.getRemoveAdPrice2(this.activity);
            // The row is only revealed when a price is known, so an empty price leaves its
            // visibility as it was.
            if (!TextUtils.isEmpty(price)) {
                this.activity.adRemoveLayout.setVisibility(View.VISIBLE);
                this.activity.adRemoveDivider.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().report(this.activity, e);
            e.printStackTrace();
        }
    }
}
