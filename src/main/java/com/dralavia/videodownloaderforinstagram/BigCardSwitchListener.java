/*
 * Dialog click handler for the big-card ad slot. It maps the chosen index to one of five fixed
 * source-list strings, or to none, stores the choice with setBigCard, saves the User, refreshes
 * MainActivity's info text and shows a restart toast.
 */
package com.dralavia.videodownloaderforinstagram;

import android.content.DialogInterface;
import android.widget.Toast;

import com.dralavia.videodownloaderforinstagram.vo.User;

class BigCardSwitchListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    BigCardSwitchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String ad = "";
        // Indices 1 to 5 each select one fixed string, while 0 and any other index store the empty
        // string.
        switch (which) {
            case 0:
                ad = "";
                break;
            case 1:
                ad = "[\"a-n-h\",\"a-n-r\"]";
                break;
            case 2:
                ad = "[\"alt\"]";
                break;
            case 3:
                ad = "[\"du\"]";
                break;
            case 4:
                ad = "[\"vk\"]";
                break;
            case 5:
                ad = "[\"s\"]";
                break;
            default:
                break;
        }
        // The value is written before save so the persisted User holds the choice. Nothing here
        // reloads ads, which is why the toast asks for a restart.
        User.getInstance(activity).setBigCard(ad);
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
