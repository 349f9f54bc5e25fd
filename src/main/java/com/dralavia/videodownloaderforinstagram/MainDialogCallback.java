/*
 * Dialog callback where confirming runs MainActivity.logoutPrivate. Cancelling does nothing and
 * leaves the current state untouched.
 */
package com.dralavia.videodownloaderforinstagram;

import unnamed.AlertHelper;

class MainDialogCallback implements AlertHelper.Callback {

    final MainActivity activity;

    MainDialogCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.logoutPrivate();
    }

    @Override
    public void cancel() {
    }
}
