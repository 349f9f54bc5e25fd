package com.dralavia.videodownloaderforinstagram.ui.login;

import unnamed.LoginRemindDialog;

/**
 * Log-in button of the retain dialog offered after a tap on the blank area: opens the login page
 * and closes the guide.
 */
class LoginGuideDismissCallback implements LoginRemindDialog.ClickCallback {
    final NewLoginGuideActivity activity;

    LoginGuideDismissCallback(NewLoginGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void click() {
        activity.openLoginPage();
        activity.finish();
    }
}
