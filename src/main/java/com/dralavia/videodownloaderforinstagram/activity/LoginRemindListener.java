/*
 * Records a click on the login remind dialog by logging an event through EventLogger with
 * LoginDialogActivity as the context; the click triggers nothing else here.
 */
package com.dralavia.videodownloaderforinstagram.activity;

import com.dralavia.videodownloaderforinstagram.util.EventLogger;

import unnamed.LoginRemindDialog;

class LoginRemindListener implements LoginRemindDialog.ClickCallback {
    final LoginDialogActivity activity;

    LoginRemindListener(LoginDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void click() {
        EventLogger.logClick(this.activity, "登录页-C", "点击挽留对话框");
    }
}
