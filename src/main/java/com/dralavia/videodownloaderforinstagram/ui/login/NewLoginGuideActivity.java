/*
 * Shows a login guide whose title and description depend on an int "type" extra. The login button
 * opens the login page through the base class and closes the guide. A tap on the blank area may
 * show the retention dialog, and the guide closes only when that dialog is not shown. Unlike the
 * reminder screen, it logs no events.
 */
package com.dralavia.videodownloaderforinstagram.ui.login;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.common.AppState;
import com.dralavia.videodownloaderforinstagram.ui.base.BaseLoginGuideActivity;
import com.dralavia.videodownloaderforinstagram.vo.LoginInfo;

import unnamed.LoginRemindDialog;
import unnamed.LoginTextHelper;

public class NewLoginGuideActivity extends BaseLoginGuideActivity implements View.OnClickListener {

    private View blankArea;
    private TextView loginButton;
    private TextView descriptionView;
    private TextView titleView;

    @Override
    public int getLayoutId() {
        return R.layout.instagram_activity_login_guidance;
    }

    @Override
    public void initViews() {
        blankArea = findViewById(R.id.view_placeholder);
        loginButton = findViewById(R.id.tv_btn);
        descriptionView = findViewById(R.id.tv_desc);
        titleView = findViewById(R.id.mo_title);
    }

    @Override
    public void initData() {
        AppState.shouldShowLoginGuide = false;
        blankArea.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        bindIntentInfo();
    }

    public void bindIntentInfo() {
        Intent intent = getIntent();
        LoginInfo loginInfo;
        CharSequence des;
        String title;
        int type = 5;
        // If the intent is null, no text is set and the layout's own title and description remain.
        if (intent != null) {
            loginInfo = (LoginInfo) intent.getSerializableExtra("LoginInfo");
            // A missing "type" extra falls back to 5, and LoginTextHelper maps the type to both
            // the title and the description.
            type = intent.getIntExtra("type", 5);

            title = LoginTextHelper.getTitle(this, type);
            titleView.setText(title);
            des = LoginTextHelper.getDescription(this, type);
            descriptionView.setText(des);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.tv_btn) {
            openLoginPage();
            // Closing right after starting the login page keeps this guide out of the way when
            // going back from login.
            finish();
        } else if (id == R.id.view_placeholder) {
            LoginRemindDialog helper = new LoginRemindDialog();
            boolean isShowDialog = helper.showIfNeeded(this, null, new LoginGuideDismissCallback(this));
            // When showIfNeeded shows nothing, the tap on the blank area just dismisses the guide.
            if (!isShowDialog) {
                finish();
            }
        }
    }

    /**
     * These overrides only call super, so the base class's lifecycle flags are still updated.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
