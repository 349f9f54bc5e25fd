/*
 * Back-key handler for a dialog shown by MainActivity. Back dismisses the dialog, then lets the
 * activity exit or minimize.
 */
package com.dralavia.videodownloaderforinstagram;

import android.content.DialogInterface;
import android.view.KeyEvent;

class MainBackKeyListener implements DialogInterface.OnKeyListener {

    final MainActivity activity;
    MainBackKeyListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        //按下的如果是BACK
        if ((i == KeyEvent.KEYCODE_BACK)) {
            dialogInterface.dismiss();
            activity.exitOrMinimize();
            // Returning true consumes Back. Any other key returns false, so the dialog handles it
            // as usual.
            return true;
        }
        return false;
    }
}
