/*
 * Watches the WebView's resource loads for GraphQL query requests and reads the cookies the
 * WebView holds for that URL. Once the parsed Cookie reports isSupportGetData, it stops the page
 * and hands the cookie to the callback. Link navigations stay inside the same WebView.
 */
package com.dralavia.videodownloaderforinstagram.util;

import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralavia.videodownloaderforinstagram.vo.Cookie;

/**
 * 自定义浏览器类，加载过程中获取对应的cookie并回调。
 */
class LoginWebViewClient extends WebViewClient {
    final UserLoginManager outer;
    final UserLoginManager.CookieCallback callback;

    LoginWebViewClient(UserLoginManager outer, UserLoginManager.CookieCallback callback) {
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        if (url.contains("https://www.instagram.com/graphql/query/")) {
            CookieManager cookieManager = CookieManager.getInstance();
            String cookieStr = cookieManager.getCookie(url);
            Cookie cookie = Cookie.parseCookie(cookieStr);
            if (cookie.isSupportGetData()) {
                // Page loading is halted before the caller receives the cookie.
                view.stopLoading();
                if (callback != null) {
                    callback.onCookie(cookie);
                }
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true after loading the URL here keeps navigation inside this WebView instead
        // of handing it to another app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return super.shouldOverrideUrlLoading(view, request);
    }
}
