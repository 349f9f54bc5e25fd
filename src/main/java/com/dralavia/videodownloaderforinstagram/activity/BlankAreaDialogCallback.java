package com.dralavia.videodownloaderforinstagram.activity;

import com.dralavia.videodownloaderforinstagram.util.EventLogger;

import unnamed.LoginRemindDialog;

/**
 * Log-in button of the retain dialog offered after a tap on the blank area: opens the login page
 * and closes the reminder.
 */
class BlankAreaDialogCallback implements LoginRemindDialog.ClickCallback {
    final RemindLoginActivity activity;

    BlankAreaDialogCallback(RemindLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void click() {
        EventLogger.logEvent(activity, "登录提醒页-B", "点击挽留对话框");
        activity.openLoginPage();
        activity.finish();
    }
}
