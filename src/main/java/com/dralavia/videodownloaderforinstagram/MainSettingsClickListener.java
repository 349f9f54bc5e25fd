/*
 * Handles picks in a debug settings list. Depending on the picked label, it toggles a User flag,
 * opens an ad test dialog or consumes purchases. Each flag change is saved right after it is set,
 * and the dialog is dismissed after every pick.
 */
package com.dralavia.videodownloaderforinstagram;

import android.content.DialogInterface;

import com.dralavia.videodownloaderforinstagram.util.BillingManager;
import com.dralavia.videodownloaderforinstagram.util.FileNameUtil;
import com.dralavia.videodownloaderforinstagram.vo.User;

import unnamed.AdConfig;

class MainSettingsClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;
    /**
     * Labels shown in the list, in row order. onClick looks up the label by row index, so this
     * array must line up with the dialog's rows.
     */
    final String[] items;

    MainSettingsClickListener(MainActivity activity, String[] items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Matching is by exact label text. A label with no case here only dismisses the dialog.
        switch (items[i]) {
            case "全屏":
                activity.showFullScreenTestDialog();
                break;
            case "卡片":
                activity.showCardTestDialog();
                break;
            case "开启付费用户（移除广告）":
                User.getInstance(activity).setRemoveAd(true);
                User.getInstance(activity).save(activity);
                break;
            case "关闭测试模式":
                // Leaving test mode clears both the ad-free and debug flags and resets the tap
                // counter. It restores the normal version text only when that view exists.
                User.getInstance(activity).setRemoveAd(false);
                User.getInstance(activity).setDebugEnable(false);
                User.getInstance(activity).save(activity);
                activity.debugTapCount = 0;
                if (activity.versionText != null) {
                    activity.versionText.setText(FileNameUtil.getVersionText(activity));
                }
                break;
            case "新用户下载使用通知栏提醒":
                User.getInstance(activity).setTestPermissionForNew(true);
                User.getInstance(activity).save(activity);
                break;
            case "首页下载启用小卡":
                User.getInstance(activity).setSmallDownloadCard(true);
                User.getInstance(activity).save(activity);
                break;
            case "open old rate test":
                User.getInstance(activity).setOpenOldRateTest(true);
                User.getInstance(activity).save(activity);
                break;
            case "close old rate test":
                User.getInstance(activity).setOpenOldRateTest(false);
                User.getInstance(activity).save(activity);
                break;
            case "测试账号清除付费状态":
                // A new BillingManager is built with the app's billing key and consumes the
                // account's existing purchases.
                BillingManager billingManager = new BillingManager(activity, AdConfig.getBillingKey(activity), null);
                billingManager.consumePurchases();
                break;
        }
        dialogInterface.dismiss();
    }
}
