/*
 * Dialog click handler that maps the chosen item index to a fixed ad-source list string and stores
 * it with setFull on the User singleton. It then persists the User, refreshes MainActivity's info
 * text and shows a toast asking the user to kill the app to clear the cache before testing.
 */
package com.dralavia.videodownloaderforinstagram;

import android.content.DialogInterface;
import android.widget.Toast;

import com.dralavia.videodownloaderforinstagram.vo.User;

/**
 * 供MainActivity使用
 */
class AdSwitchListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    AdSwitchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Index 0, and any index other than 1 or 2, stores the empty string, so an unexpected
        // index clears the setting.
        String ad = "";
        switch (which) {
            case 0:
                ad = "";
                break;
            case 1:
                ad = "[\"a-i-h\",\"a-i-r\"]";
                break;
            case 2:
                ad = "[\"vk\"]";
                break;
            default:
                break;
        }
        // setFull must run before save for the new choice to be persisted.
        User.getInstance(activity).setFull(ad);
        User.getInstance(activity).save(activity);
        activity.updateInfoText();
        Toast.makeText(
                activity,
                "广告已切换，请杀死程序以清除缓存，再测试",
                Toast.LENGTH_LONG
        ).show();
        dialog.dismiss();
    }
}
