/*
 * Logs a click on the login remind dialog shown by OldLoginActivity, using a different page label
 * from LoginRemindListener so the two events carry distinct labels.
 */
package com.dralavia.videodownloaderforinstagram.activity;

import com.dralavia.videodownloaderforinstagram.util.EventLogger;

import unnamed.LoginRemindDialog;

class OldLoginRemindListener implements LoginRemindDialog.ClickCallback {
    final OldLoginActivity activity;

    OldLoginRemindListener(OldLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void click() {
        EventLogger.logClick(activity, "登录页-B", "点击挽留对话框");
    }
}
