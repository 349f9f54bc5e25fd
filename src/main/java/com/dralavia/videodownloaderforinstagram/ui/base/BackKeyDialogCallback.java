package com.dralavia.videodownloaderforinstagram.ui.base;

import com.dralavia.videodownloaderforinstagram.util.EventLogger;

import unnamed.LoginRemindDialog;

/**
 * Log-in button of the retain dialog offered on the back key: opens the login page and closes
 * the guide.
 */
class BackKeyDialogCallback implements LoginRemindDialog.ClickCallback {
    final BaseLoginGuideActivity activity;

    BackKeyDialogCallback(BaseLoginGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void click() {
        EventLogger.logEvent(activity, "登录提醒页-B", "点击挽留对话框");
        activity.openLoginPage();
        activity.finish();
    }
}
