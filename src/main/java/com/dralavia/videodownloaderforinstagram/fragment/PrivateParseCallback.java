/*
 * Callback for a page request whose body is parsed by host.fetchHtmlDirect with the stored url and
 * pageTitle. It turns non-200 responses into status text as ParsePageCallback does, but it sends
 * code 1 itself when parsing succeeds. onError has no 500 branch, so every error without 404 in
 * its message ends with code 10. Failures send code 2 first, then code 11 for a "404" body or code
 * 14 for any other short body.
 */
package com.dralavia.videodownloaderforinstagram.fragment;

import android.text.TextUtils;
import android.widget.Toast;

import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.util.EventLogger;
import com.dralavia.videodownloaderforinstagram.util.ToastUtil;
import com.dralavia.videodownloaderforinstagram.util.UserLoginManager;

import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Response;

import unnamed.BaseStringCallback;

class PrivateParseCallback extends BaseStringCallback {
    final SmallDownloadFragment host;
    final String url;
    final String pageTitle;

    PrivateParseCallback(SmallDownloadFragment fragment, String url, String pageTitle) {
        this.host = fragment;
        this.url = url;
        this.pageTitle = pageTitle;
    }

    /**
     * Returns host.fetchHtmlDirect's result: true makes onResponse send code 1, false makes it
     * send code 2.
     */
    boolean parse(String body) {
        return host.fetchHtmlDirect(url, body, pageTitle);
    }

    @Override
    public Object parseNetworkResponse(Response response, int i) {
        return parseResponseBody(response, i);
    }

    @Override
    public void onError(Call call, Exception e, int i) {
        // Unlike ParsePageCallback, a detached fragment still logs the failure event before
        // returning.
        if (!host.isAdded()) {
            EventLogger.sendEvent(host.activityRef.get(), "下载页面-okhttp", "获取页面数据失败-onFailure");
            return;
        }
        host.handler.sendEmptyMessage(2);
        EventLogger.sendEvent(host.activityRef.get(), "下载页面-okhttp", "获取页面数据失败-onFailure");
        // Private links log a private-link event and open the login prompt, other links get the
        // no-account toast, and both branches end with the same 404 event.
        if (e != null && e.getMessage() != null && e.getMessage().contains("404")) {
            if (UserLoginManager.isPrivateTopicLink(host.activityRef.get(), url)) {
                EventLogger.sendEvent(host.activityRef.get(), "下载页面-okhttp", "私有合辑资源");
                UserLoginManager.openLoginRemind(host.activityRef.get(), url);
                EventLogger.sendEvent(host.activityRef.get(), "Private Link", "Parse private link-more error");
            } else {
                EventLogger.sendEvent(host.activityRef.get(), "下载页面-okhttp", "帖子资源不存在");
                ToastUtil.show(host.activityRef.get().getApplicationContext(), host.getString(R.string.member_download_no_account_error), Toast.LENGTH_LONG);
            }
            EventLogger.sendEventWithLabel(host.activityRef.get(), "下载页面-okhttp", "404 主题已经不存在", "");
        } else {
            // A 500 error, or a null exception or message, lands here as code 10.
            host.handler.sendEmptyMessage(10);
        }
    }

    @Override
    public void onResponse(String body, int i) {
        if (!host.isAdded()) {
            EventLogger.sendEvent(host.activityRef.get(), "下载页面-okhttp", "获取页面数据成功-onFailure");
            return;
        }
        // The threshold matches ParsePageCallback: status text such as "404" and the empty string
        // never count as page content.
        if (body != null && body.length() > 3) {
            EventLogger.sendEventWithLabel(host.activityRef.get(), "下载页面-okhttp", "获取页面数据成功", "");
            EventLogger.sendEventWithLabel(host.activityRef.get(), "下载页面-okhttp", "下载任务添加完毕，开始解析网页数据", "");
            boolean isSuccess = parse(body);
            EventLogger.sendEventWithLabel(host.activityRef.get(), "下载页面-okhttp", "网页数据解析完毕", "");
            if (isSuccess) {
                host.handler.sendEmptyMessage(1);
                EventLogger.sendEventWithLabel(host.activityRef.get(), "下载页面-okhttp", "解析数据成功", "");
            } else {
                host.handler.sendEmptyMessage(2);
                EventLogger.sendEventWithLabel(host.activityRef.get(), "下载页面-okhttp", "解析数据失败", "");
            }
        } else {
            host.handler.sendEmptyMessage(2);
            if (TextUtils.equals(body, "404")) {
                host.handler.sendEmptyMessage(11);
                EventLogger.sendEventWithLabel(host.activityRef.get(), "下载页面-okhttp", "404 主题已经不存在", "");
            } else {
                host.handler.sendEmptyMessage(14);
                EventLogger.sendEvent(host.activityRef.get(), "下载页面-okhttp", "获取页面数据失败");
            }
        }
    }

    // Non-200 responses are passed on as their status code text.
    @Override
    public String parseResponseBody(Response response, int i) {
        if (response == null) return "";
        if (response.code() != 200) {
            // A null response gives "", which onResponse answers with codes 2 and 14.
            return "" + response.code();
        }
        return super.parseResponseBody(response, i);
    }
}
