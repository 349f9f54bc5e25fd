/*
 * Handles a row picked in the full-screen ad test dialog. It maps the row to a key string, stores
 * it through setFull and saves it. It then refreshes MainActivity's info text and shows a long
 * toast.
 */
package com.dralavia.videodownloaderforinstagram;

import android.content.DialogInterface;
import android.widget.Toast;

import com.dralavia.videodownloaderforinstagram.util.ToastUtil;
import com.dralavia.videodownloaderforinstagram.vo.User;

class FullCardChoiceListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    FullCardChoiceListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String key = "";
        // Rows 0 to 3 map to fixed keys, and row 3 differs from the big-card list. Row 0, like any
        // index outside 0 to 3, keeps the initial value.
        switch (i) {
            case 0:
                key = "";
                break;
            case 1:
                key = "[\"a-i-h\",\"a-i-r\"]";
                break;
            case 2:
                key = "[\"vk\"]";
                break;
            case 3:
                key = "[\"vg\"]";
                break;
        }
        User.getInstance(activity).setFull(key);
        User.getInstance(activity).save(activity);
        activity.updateInfoText();
        ToastUtil.show(activity, "广告已切换，请杀死程序以清除缓存，再测试", Toast.LENGTH_LONG);
        dialogInterface.dismiss();
    }
}
