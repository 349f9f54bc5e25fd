/*
 * Runs a WebView login flow: it clears every cookie, loads the site's login page and, after each
 * page finish or overridden URL, checks whether the cookie store holds a cookie string with both
 * sessionid and ds_user_id. When it does, the cookie is saved on User with private downloads
 * enabled, requestData is called, MainActivity is started if not running, and one DownloadTask of
 * type 4 carrying parseUrl is queued unless the intent sets isDownload to false; then the activity
 * finishes. The address bar is refreshed as resources load, and the back key walks WebView history
 * before offering LoginRemindDialog.
 */
package com.dralavia.videodownloaderforinstagram.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dralavia.videodownloaderforinstagram.MainActivity;
import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.common.AppState;
import com.dralavia.videodownloaderforinstagram.ui.base.BaseLoginActivity;
import com.dralavia.videodownloaderforinstagram.util.DownloadHelper;
import com.dralavia.videodownloaderforinstagram.util.EventLogger;
import com.dralavia.videodownloaderforinstagram.util.SoftInputAdjuster;
import com.dralavia.videodownloaderforinstagram.util.UserLoginManager;
import com.dralavia.videodownloaderforinstagram.vo.User;

import unnamed.DownloadManager;
import unnamed.DownloadTask;
import unnamed.LoginRemindDialog;

public class LoginDialogActivity extends BaseLoginActivity {


    @Override
    public int getLayoutId() {
        return R.layout.fragment_instagram;
    }

    /**
     * The sync flushes the legacy cookie store before reading; the full cookie string is returned
     * only when both sessionid and ds_user_id appear, and a partial or empty cookie gives "",
     * which callers treat as not logged in.
     */
    private String getSessionCookie(String url) {
        CookieSyncManager.getInstance().sync();
        String cs = CookieManager.getInstance().getCookie(url);
        if (TextUtils.isEmpty(cs)) {
            return "";
        }
        if (cs.contains("sessionid") && cs.contains("ds_user_id")) {
            return cs;
        }
        return "";
    }

    private void loadLoginPage() {
        if (webView != null) {
            String url = "https://www.instagram.com/accounts/login/";
            webView.loadUrl(url);
        }
    }

    private EditText urlEditText;
    private LinearLayout urlLayout;
    /**
     * onLoginPageReady can run more than once for one login, from onPageFinished and from
     * shouldOverrideUrlLoading, and this flag lets only the first call queue a DownloadTask.
     */
    private boolean hasSavedLogin = false;
    /**
     * Becomes the URL of the DownloadTask queued after login.
     */
    private String parseUrl = "login";
    private String remindType = "";

    WebView webView;

    @Override
    public void initViews() {
        urlLayout = findViewById(R.id.url_view);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void initData() {
        DownloadHelper.enableCutoutMode(this);
        SoftInputAdjuster.attach(this);
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getBooleanExtra("is_show_url", false)) {
                urlLayout.setVisibility(View.VISIBLE);
            }
            // Without the parse url extra the "login" default stays. A missing remind type becomes
            // null, which LoginRemindDialog treats as the "" default.
            String extraUrl = intent.getStringExtra("key_intent_login_parse_url");
            parseUrl = extraUrl == null ? parseUrl : extraUrl;
            remindType = intent.getStringExtra("remind_dialog_type");
        }

        webView = findViewById(R.id.instagram_login);

        urlEditText = findViewById(R.id.urlEdittext);

        findViewById(R.id.backBtn).setOnClickListener(new LoginDialogClickListener(this));

        EventLogger.logEvent(this, "登录页-C", "页面打开");

        webView.setLayerType( View.LAYER_TYPE_HARDWARE, null);

        WebSettings webSetting = webView.getSettings();
        // 关闭或启用缓存
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH); // 提高渲染的优先级

        webSetting.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSetting.setUseWideViewPort(true); // 将图片调整到适合webview的大小
        webSetting.setPluginState(WebSettings.PluginState.ON);                           //  设置网页中的插件是否开启.
        webSetting.setJavaScriptEnabled(true);// 启用支持javascript

        webSetting.setSupportMultipleWindows(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setSupportZoom(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content is blocked and third-party cookies are accepted; both calls exist only
            // from API 21, hence the version check.
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        CookieManager cookieManager = CookieManager.getInstance();
        // Clearing all cookies before loading means a session cookie found later comes from this
        // login and not from an earlier one.
        cookieManager.removeAllCookie();
        loadLoginPage();
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);

                try {
                    showUrl(view.getOriginalUrl());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(url)) {
                    // The WebView is made visible when the site root or a URL containing
                    // one_tap_web_login/ or only_stories is loaded; nothing here hides it again.
                    if (url.equals("https://www.instagram.com/") || url.contains("one_tap_web_login/") || url.contains("only_stories")) {
                        webView.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                onLoginPageReady(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                super.onReceivedError(view, errorCode, description, failingUrl);
            }


            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The URL is loaded in this same view and true is returned, so navigation stays
                // inside the WebView, and each such URL is checked for a session cookie.
                view.loadUrl(url);

                onLoginPageReady(view, url);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppState.isLoginShowing = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first walks WebView history; at the first page the remind dialog is offered,
            // and only when it is not shown does the default handling close the activity. In the
            // other cases true consumes the key.
            if (webView.canGoBack()) {
                webView.goBack(); // goBack()表示返回WebView的上一页面
            } else {
                if (new LoginRemindDialog().showIfNeeded(this, remindType, new LoginRemindListener(LoginDialogActivity.this))) {
                    EventLogger.logEvent(this, "登录页-C", "显示挽留对话框");
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        UserLoginManager.loginSuppressed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        // isLoginShowing is set here and cleared only in onDestroy, so it stays true while the
        // activity is merely paused.
        AppState.isLoginShowing = true;
        UserLoginManager.loginSuppressed = false;
    }

    private void onLoginPageReady(WebView view, String url) {
        // When the current URL carries no session cookie the site root is tried as well, for
        // example after a redirect to a page whose cookies are scoped elsewhere.
        String cookie = getSessionCookie(url);

        if (TextUtils.isEmpty(cookie)) {
            cookie = getSessionCookie("https://www.instagram.com/");
        }
        if (TextUtils.isEmpty(cookie)) {
            return;
        }
        EventLogger.logEvent(this, "登录页-C", "登录成功");
        User.getInstance(this).setUserCookie(cookie);
        User.getInstance(this).setDownloadPrivate(true);
        User.getInstance(this).save(this);
        requestData(cookie);

        // isDownload defaults to true, so an intent without that extra still queues the task.
        if (getIntent() != null && getIntent().getBooleanExtra("isDownload", true)) {
            if (!MainActivity.isMainRunning) {
                startActivity(new Intent(this, MainActivity.class));
            }
            if (!hasSavedLogin) {
                hasSavedLogin = true;
                DownloadTask downloadTask = new DownloadTask();
                downloadTask.setType(4);
                downloadTask.setTime(System.currentTimeMillis());
                downloadTask.setUrl(parseUrl);
                DownloadManager.getInstance(this).addTask((downloadTask));
            }
        }
        // finish runs after every successful cookie check whether or not a task was queued, so the
        // screen closes as soon as a session exists.
        finish();
    }

    private void showUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            String[] strs = url.split("//");
            String firstName = "";
            String lastName = "";
            if (strs[1].contains("/")) {
                firstName = strs[1].substring(0, strs[1].indexOf("/"));
                lastName = strs[1].substring(strs[1].indexOf("/"), strs[1].length());
            } else {
                firstName = strs[1];
                lastName = "";
            }
            urlEditText.setText(Html.fromHtml("<font color=\"#009954\">" + strs[0] + "//</font><font color=\"#000000\">" + firstName + "</font><font color=\"#5D5E63\">" + lastName + "</font>"));
        } catch (Exception e) {
            e.printStackTrace();
            urlEditText.setText(url);
        }
    }
}
