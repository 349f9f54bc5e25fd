/*
 * Click handler for LoginDialogActivity that closes the login screen and restarts the app with the
 * reason "login back".
 */
package com.dralavia.videodownloaderforinstagram.activity;

import android.view.View;

import com.dralavia.videodownloaderforinstagram.util.DownloadHelper;

/**
 * Finishes the dialog and then restarts the app.
 */
class LoginDialogClickListener implements View.OnClickListener {
    final LoginDialogActivity activity;

    LoginDialogClickListener(LoginDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The activity is finished first and is still passed to restartApp as its context.
        activity.finish();
        DownloadHelper.restartApp(activity, "login back");
    }
}
