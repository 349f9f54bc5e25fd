/*
 * Shows a reminder screen that asks the user to log in, filled from a LoginInfo passed in the
 * intent under "LoginInfo". initViews must run before initData, because initData writes into the
 * views that initViews looks up. A missing or partial LoginInfo is patched with defaults: the
 * topics download type and, when the full name is empty, the username. The login button hands off
 * to the base class's openLoginPage and closes the screen. A tap on the blank placeholder may show
 * a retention dialog instead of closing.
 */
package com.dralavia.videodownloaderforinstagram.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.common.AppState;
import com.dralavia.videodownloaderforinstagram.ui.base.BaseLoginGuideActivity;
import com.dralavia.videodownloaderforinstagram.util.EventLogger;
import com.dralavia.videodownloaderforinstagram.util.RemoteConfig;
import com.dralavia.videodownloaderforinstagram.util.UiUtils;
import com.dralavia.videodownloaderforinstagram.vo.LoginInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import unnamed.LoginRemindDialog;

public class RemindLoginActivity extends BaseLoginGuideActivity
        implements View.OnClickListener {

    private CircleImageView avatarImage;
    private TextView fullnameText;
    private TextView usernameText;
    private TextView tipText;
    private TextView loginButton;

    /**
     * layout
     */
    @Override
    public int getLayoutId() {
        return R.layout.instagram_activity_remind_dialog_v2;
    }

    /**
     * findViews
     */
    @Override
    public void initViews() {
        UiUtils.applyWindowStyle(this);
        avatarImage = findViewById(R.id.avatar);
        fullnameText = findViewById(R.id.txt_instagram);
        usernameText = findViewById(R.id.txt_username);
        tipText = findViewById(R.id.txt_tips);
        loginButton = findViewById(R.id.btn_ig);

    }

    /**
     * init data
     */
    @Override
    public void initData() {
        AppState.shouldShowLoginGuide = false;
        EventLogger.logEvent(this, "登录提醒页-B",
                "页面打开");

        LoginInfo loginInfo = (LoginInfo) getIntent().getSerializableExtra("LoginInfo");

        // Without the extra the screen still renders, showing the app name as the full name, no
        // username and the topics layout.
        if (loginInfo == null) {
            loginInfo = new LoginInfo();
            loginInfo.setProfileUrl("");
            loginInfo.setFullname(getString(R.string.instagram));
            loginInfo.setUsername("");
            loginInfo.setDownloadType("TYPE_TOPICS");
        }

        if (TextUtils.isEmpty(loginInfo.getDownloadType())) {
            loginInfo.setDownloadType("TYPE_TOPICS");
        }

        // Falls back to the username only when one exists; if both are empty, the full name stays
        // empty.
        if (TextUtils.isEmpty(loginInfo.getFullname())
                && !TextUtils.isEmpty(loginInfo.getUsername())) {
            loginInfo.setFullname(loginInfo.getUsername());
        }

        //------------------------------------------------------------------------------------------
        // avatar & name & username
        //------------------------------------------------------------------------------------------
        if (!"TYPE_TOPICS".equals(loginInfo.getDownloadType())) {
            avatarImage.setImageResource(R.drawable.instagram_icon_appicon);
        } else {
            if (!TextUtils.isEmpty(loginInfo.getProfileUrl())) {
                Glide.with(this).asBitmap().load(loginInfo.getProfileUrl()).placeholder(R.drawable.instagram_default_avatar).error(R.drawable.instagram_default_avatar).into(avatarImage);
            }
        }
        fullnameText.setText(loginInfo.getFullname());
        // The empty text is still set after hiding, so an empty username just stays hidden.
        if (TextUtils.isEmpty(loginInfo.getUsername())) {
            usernameText.setVisibility(View.GONE);
        }
        usernameText.setText(loginInfo.getUsername());

        if (!"TYPE_TOPICS".equals(loginInfo.getDownloadType())) {
            tipText.setText(R.string.instagram_single_original_text);
        } else {
            // These texts come from the remote config keys loginTip and loginBtnDesc, with a
            // string resource passed alongside each key.
            tipText.setText(RemoteConfig.getConfigString(this, R.string.instagram_topics_original_text, "loginTip"));
        }

        //------------------------------------------------------------------------------------------
        // btn
        //------------------------------------------------------------------------------------------
        loginButton.setOnClickListener(this);
        loginButton.setText(RemoteConfig.getConfigString(this, R.string.instagram_btn_instagram, "loginBtnDesc"));
        findViewById(R.id.btn_ig).setOnClickListener(this);
        findViewById(R.id.placeholder1).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ig) {
            EventLogger.logEvent(this, "登录提醒页-B",
                    "Click Instagram");
            openLoginPage();
            // finish runs right after the login screen starts, so going back from login does not
            // return here.
            finish();
        } else if (id == R.id.placeholder1) {
            EventLogger.logEvent(this, "登录提醒页-B",
                    "Click PlaceholderView");
            LoginRemindDialog helper = new LoginRemindDialog();
            // showIfNeeded reports whether it showed the dialog. If it did not, the screen closes
            // as if the tap were a dismissal.
            boolean isShowDialog = helper.showIfNeeded(this, null, new BlankAreaDialogCallback(this));
            if (isShowDialog) {
                EventLogger.logEvent(this, "登录提醒页-B",
                        "点击空白区域，显示挽留登陆框");
            } else {
                finish();
            }
        }
    }

    /**
     * These overrides only call super, so the base class's visibility and suppression flags are
     * still updated.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
