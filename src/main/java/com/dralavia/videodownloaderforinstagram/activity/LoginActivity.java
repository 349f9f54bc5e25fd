/*
 * Hosts a login page in a WebView and turns the cookie it yields into stored user credentials.
 * initData passes the web view and the intent's url extra to UserLoginManager.startLogin. Its
 * callback saves the cookie as a request header on the User, enables private downloads and, unless
 * isDownload is false, starts MainActivity when it is not running and posts a StartDownloadEvent
 * before finishing. Lifecycle callbacks pause, resume and tear down the web view and update the
 * shared flags AppState.isLoginShowing and UserLoginManager.loginSuppressed.
 */
package com.dralavia.videodownloaderforinstagram.activity;

import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dralavia.videodownloaderforinstagram.MainActivity;
import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.base.BaseActivity;
import com.dralavia.videodownloaderforinstagram.common.AppState;
import com.dralavia.videodownloaderforinstagram.event.StartDownloadEvent;
import com.dralavia.videodownloaderforinstagram.util.EventLogger;
import com.dralavia.videodownloaderforinstagram.util.UserLoginManager;
import com.dralavia.videodownloaderforinstagram.vo.Cookie;
import com.dralavia.videodownloaderforinstagram.vo.User;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;

import unnamed.LoginRemindDialog;

public class LoginActivity extends BaseActivity {

    private WebView webView;

    @Override
    public void initViews() {
        webView = findViewById(R.id.webView);
    }

    @Override
    public void initData() {
        EventLogger.logEvent(this, "登录页-A", "页面打开");
        if (getIntent() == null) {
            finish();
        }
        UserLoginManager.getInstance().startLogin(webView, getIntent().getStringExtra("url"), new UserLoginManager.CookieCallback() {
            @Override
            public void onCookie(Cookie cookie) {
                EventLogger.logEvent(LoginActivity.this, "登录页-A", "登录成功");
                // Both fields are set before save, so a single save persists the header-form
                // cookie and the private-download switch together.
                User.getInstance(LoginActivity.this).setUserCookie(cookie.toRequestHeader());
                User.getInstance(LoginActivity.this).setDownloadPrivate(true);
                User.getInstance(LoginActivity.this).save(LoginActivity.this);

                // A missing isDownload extra defaults to true, so only callers that pass false
                // skip the download step.
                if (getIntent() != null && getIntent().getBooleanExtra("isDownload", true)) {
                    // MainActivity is started only when its static flag says it is not running;
                    // the event is posted either way.
                    if (!MainActivity.isMainRunning) {
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                    EventBus.getDefault().post(new StartDownloadEvent(""));
                }
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeWebView();
        // isLoginShowing becomes true on every resume but goes back to false only in onDestroy, so
        // it stays true while this screen is paused.
        AppState.isLoginShowing = true;
        // loginSuppressed is reset to false on both resume and pause.
        UserLoginManager.loginSuppressed = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseWebView();
        // Pause and resume flip the same two settings in opposite directions, so a resumed page
        // gets images, and JavaScript outside API 18, back.
        UserLoginManager.loginSuppressed = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyWebView();
        fixWebViewLeak();
        AppState.isLoginShowing = false;
    }

    private void pauseWebView() {
        if (webView != null) {
            webView.onPause();
            webView.getSettings().setLoadsImagesAutomatically(false);
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN_MR2) {
                webView.getSettings().setJavaScriptEnabled(false);
            }
        }
    }

    private void resumeWebView() {
        if (webView != null) {
            webView.onResume();
            webView.getSettings().setLoadsImagesAutomatically(true);
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN_MR2) {
                webView.getSettings().setJavaScriptEnabled(true);
            }
        }
    }

    private void destroyWebView() {
        if (webView != null) {
            try {
                webView.removeAllViews();
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.setTag(null);
                webView.clearCache(true);
                webView.clearHistory();
                webView.destroy();
                // Clearing the field makes the null checks in pauseWebView and resumeWebView skip
                // any later call.
                webView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Clears the static sConfigCallback through reflection so it no longer holds on to this activity
    private void fixWebViewLeak() {
        try {

            // Below API 16 the static field is reached by following the declared types of
            // mWebViewCore and then mBrowserFrame. From API 16 BrowserFrame is looked up by name.
            if (Build.VERSION.SDK_INT < 16) {
                Class<?> clazz = WebView.class.getDeclaredField("mWebViewCore").getType();

                Field windowField = clazz.getDeclaredField("mBrowserFrame");
                Class<?> webViewClassic = windowField.getType();

                Field sConfigCallback = webViewClassic.getDeclaredField("sConfigCallback");
                sConfigCallback.setAccessible(true);
                sConfigCallback.set(null, null);

            } else {
                Class<?> clazz = Class.forName("android.webkit.BrowserFrame");
                Field sConfigCallback = clazz.getDeclaredField("sConfigCallback");
                if (sConfigCallback != null) {
                    sConfigCallback.setAccessible(true);
                    sConfigCallback.set(null, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first walks the web view's own history; only when there is none is the reminder
            // dialog offered.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                LoginRemindDialog helper = new LoginRemindDialog();
                boolean show = helper.showIfNeeded(this, null, new LoginRemindDialog.ClickCallback() {
                    @Override
                    public void click() {
                        EventLogger.logEvent(LoginActivity.this, "登录页-A", "点击挽留对话框");
                    }
                });
                // A shown dialog consumes the key. Otherwise the key falls through to the default
                // handling.
                if (show) {
                    EventLogger.logEvent(this, "登录页-A", "显示挽留对话框");
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
