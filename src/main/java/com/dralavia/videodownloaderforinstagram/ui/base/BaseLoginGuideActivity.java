/*
 * Base for login guide screens, giving them a shared way to open the login page and shared
 * lifecycle bookkeeping. openLoginPage picks the new or old login screen from remote config and
 * forwards the link and download type this guide was started with. The back key first offers the
 * retention dialog. Resume and destroy toggle AppState.isLoginGuideVisible, and both resume and
 * pause clear UserLoginManager.loginSuppressed.
 */
package com.dralavia.videodownloaderforinstagram.ui.base;

import android.content.Intent;
import android.view.KeyEvent;

import com.dralavia.videodownloaderforinstagram.activity.LoginDialogActivity;
import com.dralavia.videodownloaderforinstagram.activity.OldLoginActivity;
import com.dralavia.videodownloaderforinstagram.base.BaseActivity;
import com.dralavia.videodownloaderforinstagram.common.AppState;
import com.dralavia.videodownloaderforinstagram.util.EventLogger;
import com.dralavia.videodownloaderforinstagram.util.RemoteConfig;
import com.dralavia.videodownloaderforinstagram.util.UserLoginManager;
import com.dralavia.videodownloaderforinstagram.vo.LoginInfo;

import unnamed.LoginRemindDialog;
import unnamed.WebViewChecker;

public abstract class BaseLoginGuideActivity extends BaseActivity {

    public void openLoginPage() {
        // When remote config asks for a WebView check and none is available, control passes to
        // WebViewChecker and no login screen starts.
        if (RemoteConfig.isCheckWebview(this) && !WebViewChecker.isAvailable(this)) {
            WebViewChecker.handleUnavailable(this);
            return;
        }
        Intent intent;
        boolean isShowUrl = RemoteConfig.isShowLoginTopUrl(this);
        if (RemoteConfig.isNewLoginDialog(this)) {
            intent = new Intent(this, LoginDialogActivity.class);
        } else {
            intent = new Intent(this, OldLoginActivity.class);
        }
        intent.putExtra("url", "https://www.instagram.com/accounts/login/");
        intent.putExtra("isDownload", true);
        intent.putExtra("is_show_url", isShowUrl);
        // The link that needed the login and the guide's download type go on to the login screen.
        LoginInfo loginInfo = (LoginInfo) getIntent().getSerializableExtra("LoginInfo");
        intent.putExtra("key_intent_login_parse_url", getIntent().getStringExtra("key_intent_login_parse_url"));
        // A guide started without LoginInfo sends an empty type rather than null.
        intent.putExtra("remind_dialog_type", loginInfo == null ? "" : loginInfo.getDownloadType());
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppState.isLoginGuideVisible = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventLogger.logEvent(this, "登录提醒页-B", "Click physical key");
            LoginRemindDialog helper = new LoginRemindDialog();
            // If the dialog shows, returning true consumes the back press so the screen stays.
            // Otherwise default back handling runs.
            boolean isShowDialog = helper.showIfNeeded(this, null, new BackKeyDialogCallback(this));
            if (isShowDialog) {
                EventLogger.logEvent(this, "登录提醒页-B",
                        "点击物理返回键，显示挽留登陆框");
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reset on pause as well as on resume, so both leaving and returning to the guide clear
        // it.
        UserLoginManager.loginSuppressed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppState.isLoginGuideVisible = true;
        UserLoginManager.loginSuppressed = false;
    }
}
