/*
 * Two-item dialog handler: index 0 calls selectFirstOption and index 1 calls selectSecondOption on
 * MainActivity, and then the dialog is dismissed.
 */
package com.dralavia.videodownloaderforinstagram;

import android.content.DialogInterface;

class MainDialogClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    MainDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(
            DialogInterface dialog,
            int which) {
        // Any other value, such as a negative button id, takes no action and only dismisses.
        switch (which) {
            case 0:
                activity.selectFirstOption();
                break;
            case 1:
                activity.selectSecondOption();
                break;
        }
        dialog.dismiss();
    }
}
