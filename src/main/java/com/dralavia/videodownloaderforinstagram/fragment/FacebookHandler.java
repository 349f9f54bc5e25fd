package com.dralavia.videodownloaderforinstagram.fragment;

import android.os.Handler;
import android.os.Message;
import android.webkit.CookieManager;

import com.dralavia.videodownloaderforinstagram.util.BrowserDownloadDialog;

/**
 * Message 1 carries a video URL found in the Facebook page: the download dialog is offered for it
 * with the web view's user agent and the page cookie.
 */
class FacebookHandler extends Handler {
    final FacebookFragment fragment;

    FacebookHandler(FacebookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1 || fragment.getActivity() == null || fragment.webView == null) {
            return;
        }
        String url = (String) msg.obj;
        BrowserDownloadDialog.getInstance().showDownloadChoice(fragment.getActivity(), url,
                fragment.webView.getSettings().getUserAgentString(), CookieManager.getInstance().getCookie(url));
    }
}
