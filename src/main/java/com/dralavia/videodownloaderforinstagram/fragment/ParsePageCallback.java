/*
 * Callback for one page request: parseResponseBody turns the HTTP response into a string, then
 * onResponse or onError reports the outcome through host.handler codes and toasts. The url,
 * keepAll, mode and tag given to the constructor are kept until the response arrives, and a usable
 * body is passed with them to host.checkAndDownload. A failed parse, a short body and each error
 * while the fragment is added first send code 2. A short body then sends 11 for "404" and 14
 * otherwise, while an error is sorted by its message text.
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

class ParsePageCallback extends BaseStringCallback {
    final SmallDownloadFragment host;
    final String url;
    final boolean keepAll;
    final String mode;
    final String tag;

    ParsePageCallback(SmallDownloadFragment fragment, String url, boolean keepAll, String mode, String tag) {
        this.host = fragment;
        this.url = url;
        this.keepAll = keepAll;
        this.mode = mode;
        this.tag = tag;
    }

    @Override
    public Object parseNetworkResponse(Response response, int i) {
        return parseResponseBody(response, i);
    }

    @Override
    public void onError(Call call, Exception e, int i) {
        // A detached fragment ignores the error without even logging it.
        if (!host.isAdded()) return;
        host.handler.sendEmptyMessage(2);
        EventLogger.sendEvent(host.activityRef.get(), "下载页面-okhttp", "获取页面数据失败-onFailure");
        // The status is read from the exception message: text containing 404 sends private links
        // to the login prompt and other links to a no-account toast. Text containing 500 calls
        // host.showToast, and a null exception or message falls through to code 10.
        if (e != null && e.getMessage() != null && e.getMessage().contains("404")) {
            if (UserLoginManager.isPrivateTopicLink(host.activityRef.get(), url)) {
                UserLoginManager.openLoginRemind(host.activityRef.get(), url);
            } else {
                ToastUtil.show(host.activityRef.get().getApplicationContext(), host.getString(R.string.member_download_no_account_error), Toast.LENGTH_LONG);
            }
        } else if (e != null && e.getMessage() != null && e.getMessage().contains("500")) {
            host.showToast();
        } else {
            host.handler.sendEmptyMessage(10);
        }
    }

    @Override
    public void onResponse(String body, int i) {
        if (!host.isAdded()) {
            EventLogger.sendEvent(host.activityRef.get(), "下载页面-okhttp", "获取页面数据成功-onFailure");
            return;
        }
        // Status text from parseResponseBody is three characters long, such as "404", and a null
        // response gives an empty string, so neither passes this check. A 200 body of four or more
        // characters does pass.
        if (body != null && body.length() > 3) {
            EventLogger.sendEventWithLabel(host.activityRef.get(), "下载页面-okhttp", "获取页面数据成功", "");
            EventLogger.sendEventWithLabel(host.activityRef.get(), "下载页面-okhttp", "下载任务添加完毕，开始解析网页数据", "");
            boolean isSuccess = host.checkAndDownload(keepAll, mode, url, body, tag);
            EventLogger.sendEventWithLabel(host.activityRef.get(), "下载页面-okhttp", "网页数据解析完毕", "");
            if (!isSuccess) {
                host.handler.sendEmptyMessage(2);
                EventLogger.sendEventWithLabel(host.activityRef.get(), "下载页面-okhttp", "解析数据失败", "");
            }
        } else {
            host.handler.sendEmptyMessage(2);
            // TextUtils.equals is null-safe, so a null body goes to code 14 along with "500", ""
            // and any other short body.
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
            // For example, a 403 response becomes "403", which onResponse treats as a short body
            // and answers with code 14.
            return "" + response.code();
        }
        return super.parseResponseBody(response, i);
    }
}
