package com.dralavia.videodownloaderforinstagram.fragment;

import android.webkit.ValueCallback;

/**
 * After the cookies are removed, the web view drops its cache and history and goes back to the
 * Facebook home page.
 */
class ClearCacheCallback implements ValueCallback<Boolean> {
    final FacebookFragment fragment;

    ClearCacheCallback(FacebookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceiveValue(Boolean value) {
        if (fragment.webView != null) {
            fragment.webView.clearCache(true);
            fragment.webView.clearHistory();
            fragment.webView.loadUrl("https://m.facebook.com");
            fragment.updateNavigationIcons();
        }
    }
}
