/*
 * Hosts the web login page in a WebView and watches its cookies for a logged-in session. initData
 * reads the intent extras (whether to show the URL bar, the link to parse after login, and the
 * remind dialog type), configures the WebView, clears all cookies and loads the login page. Both
 * onPageFinished and the string-based URL override call onLoginPageLoaded. Once a cookie string
 * holds both session keys, that method saves it to User, enables private downloads, calls
 * requestData, may queue one download task for loginParseUrl, and finishes.
 * AppState.isLoginShowing is set true in onResume and false in onDestroy.
 */
package com.dralavia.videodownloaderforinstagram.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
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
import com.dralavia.videodownloaderforinstagram.util.EventLogger;
import com.dralavia.videodownloaderforinstagram.util.SoftInputAdjuster;
import com.dralavia.videodownloaderforinstagram.util.UserLoginManager;
import com.dralavia.videodownloaderforinstagram.vo.User;

import unnamed.DownloadManager;
import unnamed.DownloadTask;
import unnamed.LoginRemindDialog;

public class OldLoginActivity extends BaseLoginActivity {
    private WebView webView;

    private LinearLayout urlLayout;
    private EditText urlEditText;
    /**
     * Ensures the download task is queued at most once, even if several page events report the
     * same login.
     */
    private boolean hasStartedDownload = false;
    /**
     * Kept when the starting intent is null or lacks the parse url extra.
     */
    private String loginParseUrl = "login";
    /**
     * Passed to LoginRemindDialog on back press; it becomes null when the starting intent lacks
     * the extra.
     */
    private String remindDialogType = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    // Returns the cookie string only when it holds a logged-in session
    private String getCookies(String url) {
        String cookies = "";
        // Syncs the WebView cookie store before reading, so cookies set by the latest response are
        // visible to getCookie.
        CookieSyncManager.getInstance().sync();
        CookieManager cookieManager = CookieManager.getInstance();
        String cookie = cookieManager.getCookie(url);
        if (!TextUtils.isEmpty(cookie)) {
            // Both keys must be present; a string with only one of them still yields "", which
            // callers treat as not logged in.
            if (cookie.contains("sessionid") && cookie.contains("ds_user_id")) {
                cookies = cookie;
            }
        }
        return cookies;
    }

    private void loadLoginPage() {
        if (null != webView) {
            webView.loadUrl("https://www.instagram.com/accounts/login/");
        }
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void initData() {
        SoftInputAdjuster.attach(this);
        EventLogger.sendEvent(OldLoginActivity.this, "登录页-B", "页面打开");
        urlEditText = findViewById(R.id.url_edit);
        Intent intent = getIntent();
        if (null != intent) {
            if (intent.getBooleanExtra("is_show_url", false)) {
                // The URL bar row stays hidden unless the caller passes is_show_url as true.
                urlLayout.setVisibility(View.VISIBLE);
            }
            String extraUrl = intent.getStringExtra("key_intent_login_parse_url");
            // A missing extra leaves the default "login" in place.
            loginParseUrl = extraUrl == null ? loginParseUrl : extraUrl;
            remindDialogType = intent.getStringExtra("remind_dialog_type");
        }

        webView = findViewById(R.id.webView);
        webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        WebSettings settings = webView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setJavaScriptEnabled(true);
        settings.setSupportMultipleWindows(true);
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // 0 is WebSettings.MIXED_CONTENT_ALWAYS_ALLOW; third-party cookies are also accepted
            // for this WebView on API 21 and above.
            settings.setMixedContentMode(0);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        // Clears every stored cookie before the login page loads, so any session found later comes
        // from this login and not an earlier one.
        CookieManager.getInstance().removeAllCookie();
        loadLoginPage();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                try {
                    // Mirrors the page URL into the URL bar on every resource load; any exception
                    // is caught so a bad URL cannot interrupt loading.
                    showUrlInEditText(view.getOriginalUrl());
                    if (!TextUtils.isEmpty(url)) {
                        // The WebView is made visible when the site root, a one-tap login URL or a
                        // stories-only URL is loaded.
                        if (url.equals("https://www.instagram.com/") || url.contains("one_tap_web_login/") || url.contains("only_stories")) {
                            webView.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                onLoginPageLoaded(view, url);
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
                // Keeps navigation inside this WebView and checks cookies at once, since the
                // redirect after login may already carry the session.
                view.loadUrl(url);
                onLoginPageLoaded(view, url);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The request-based overload keeps default handling and skips the cookie check;
                // only onPageFinished covers those loads.
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
    }

    @Override
    public void initViews() {
        urlLayout = findViewById(R.id.layout_url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppState.isLoginShowing = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first walks the WebView history; only at its start may the remind dialog
            // consume the press, otherwise default handling applies.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else if (new LoginRemindDialog().showIfNeeded(this, remindDialogType, new OldLoginRemindListener(this))){
                EventLogger.sendEvent(OldLoginActivity.this, "登录页-B", "显示挽留对话框");
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        // Both onPause and onResume reset loginSuppressed to false.
        UserLoginManager.loginSuppressed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        AppState.isLoginShowing = true;
        UserLoginManager.loginSuppressed = false;
    }

    private void onLoginPageLoaded(WebView view, String url) {
        // Tries the cookies for the loaded URL first, then those for the site root, because the
        // session cookies may not be visible under the loaded URL.
        String cookies = getCookies(url);
        if (TextUtils.isEmpty(cookies)) {
            cookies = getCookies("https://www.instagram.com/");
        }
        // No session yet, so the user stays on the page and later loads check again.
        if (TextUtils.isEmpty(cookies)) {
            return;
        }
        EventLogger.sendEvent(OldLoginActivity.this, "登录页-B", "登录成功");

        User.getInstance(this).setUserCookie(cookies);
        User.getInstance(this).setDownloadPrivate(true);
        User.getInstance(this).save(this);

        requestData(cookies);


        // isDownload defaults to true, so only callers that pass false skip opening MainActivity
        // and queuing the download.
        if (null != getIntent() && getIntent().getBooleanExtra("isDownload", true)) {
            if (!MainActivity.isMainRunning) {
                startActivity(new Intent(this, MainActivity.class));
            }

            if (!hasStartedDownload) {
                hasStartedDownload = true;
                DownloadTask downloadTask = new DownloadTask();
                downloadTask.setType(4);
                downloadTask.setTime(System.currentTimeMillis());
                // The task carries the link to parse after login; it keeps "login" when the intent
                // gave none.
                downloadTask.setUrl(loginParseUrl);
                DownloadManager.getInstance(this).addTask(downloadTask);
            }

        }

        // Every path that finds a session ends here, whether or not a download was queued.
        finish();
    }

    private void showUrlInEditText(String url) {
        try {
            String showUrl = "";
            String domainUrl = "";
            String[] strings = url.split("//");
            String scheme = strings[0];
            if (strings[1].contains("/")) {
                domainUrl = strings[1].substring(0, strings[1].indexOf("/"));
                showUrl = strings[1].substring(strings[1].indexOf("/"), strings[1].length());
            } else {
                domainUrl = strings[1];
            }
            String showUrlString = "<font color=\"#009954\">" + scheme + "//</font><font color=\"#000000\">" + domainUrl + "</font><font color=\"#5D5E63\">" + showUrl + "</font>";
            Spanned spanned = Html.fromHtml(showUrlString);
            urlEditText.setText(spanned);
        } catch (Exception e) {
            e.printStackTrace();
            urlEditText.setText(url);
        }
    }


}
