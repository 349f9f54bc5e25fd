/*
 * Confirm listener for a close dialog. Confirming calls MainActivity.exitOrMinimize, the same call
 * the Back handler makes.
 */
package com.dralavia.videodownloaderforinstagram;

import unnamed.ConfirmDialog;

class MainCloseCallback implements ConfirmDialog.Listener {

    final MainActivity activity;

    MainCloseCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.exitOrMinimize();
    }
}
