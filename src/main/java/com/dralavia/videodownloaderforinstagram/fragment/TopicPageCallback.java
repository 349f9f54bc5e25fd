/*
 * Turns the HTTP result of a topic page fetch for SmallDownloadFragment into handler messages and
 * analytics events. parseNetworkResponse delegates to parseResponseBody, which returns the body
 * only for status 200 and otherwise returns the status code as text. onResponse therefore
 * separates failures from page data by length alone. A full body reaches parseHtmlPage, while
 * network failures reach onError. There, a 404 message leads to either a login reminder for a
 * private topic link or a not-found toast, and both callbacks act on the fragment only while
 * isAdded is true.
 */
package com.dralavia.videodownloaderforinstagram.fragment;

import android.content.Context;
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

/**
 * Callback for a topic page fetch. The body is handed to parseHtmlPage together with the
 * requested url.
 */
class TopicPageCallback extends BaseStringCallback {
    final SmallDownloadFragment fragment;
    /**
     * Kept for parseHtmlPage and for the private-link check in onError.
     */
    final String url;

    TopicPageCallback(SmallDownloadFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void onResponse(String str, int i) {
        // A detached fragment gets this event only; no handler message is sent.
        if (!this.fragment.isAdded()) {
            EventLogger.logEvent(this.fragment.activityRef.get(), "下载页面-okhttp", "获取页面数据成功-onFailure");
        } else if (str == null || str.length() <= 3) {
            // A short body is the status code of a failed request
            this.fragment.handler.sendEmptyMessage(2);
            // The text "404" sends messages 2 then 11 and returns; any other short value, such as
            // "500" or "" from a null response, sends messages 2 then 14.
            if (TextUtils.equals(str, "404")) {
                this.fragment.handler.sendEmptyMessage(11);
                EventLogger.logEventWithLabel(this.fragment.activityRef.get(), "下载页面-okhttp", "404 主题已经不存在", "");
                return;
            }
            this.fragment.handler.sendEmptyMessage(14);
            EventLogger.logEvent(this.fragment.activityRef.get(), "下载页面-okhttp", "获取页面数据失败");
        } else {
            EventLogger.logEventWithLabel(this.fragment.activityRef.get(), "下载页面-okhttp", "获取页面数据成功", "");
            EventLogger.logEventWithLabel(this.fragment.activityRef.get(), "下载页面-okhttp", "下载任务添加完毕，开始解析网页数据", "");
            boolean fetchHtmlDirect = this.fragment.parseHtmlPage(this.url, str);
            EventLogger.logEventWithLabel(this.fragment.activityRef.get(), "下载页面-okhttp", "网页数据解析完毕", "");
            // A true result from parseHtmlPage sends message 1, and a false result sends message
            // 2.
            if (fetchHtmlDirect) {
                this.fragment.handler.sendEmptyMessage(1);
                EventLogger.logEventWithLabel(this.fragment.activityRef.get(), "下载页面-okhttp", "解析数据成功", "");
                return;
            }
            this.fragment.handler.sendEmptyMessage(2);
            EventLogger.logEventWithLabel(this.fragment.activityRef.get(), "下载页面-okhttp", "解析数据失败", "");
        }
    }

    @Override
    public String parseResponseBody(Response response, int i) {
        if (response == null) {
            return "";
        }
        // Example: status 200 yields the parsed body, while status 410 yields "410", which
        // onResponse treats as a failure code.
        if (response.code() == 200) {
            return super.parseResponseBody(response, i);
        }
        return "" + response.code();
    }

    @Override
    public Object parseNetworkResponse(Response response, int i) {
        return parseResponseBody(response, i);
    }

    @Override
    public void onError(Call call, Exception exception, int i) {
        if (this.fragment.isAdded()) {
            this.fragment.handler.sendEmptyMessage(2);
            EventLogger.logEvent(this.fragment.activityRef.get(), "下载页面-okhttp", "获取页面数据失败-onFailure");
            // A null exception, a null message or a message lacking "404" sends message 10 and
            // returns with no toast or login prompt.
            if (exception == null || exception.getMessage() == null || !exception.getMessage().contains("404")) {
                this.fragment.handler.sendEmptyMessage(10);
                return;
            }
            // For a private topic link the login reminder opens instead of the not-found toast;
            // both paths then log the same 404 event.
            if (UserLoginManager.isPrivateTopicLink(this.fragment.activityRef.get(), this.url)) {
                EventLogger.logEvent(this.fragment.activityRef.get(), "下载页面-okhttp", "私有合辑资源");
                UserLoginManager.openLoginRemind(this.fragment.activityRef.get(), this.url);
                EventLogger.logEvent(this.fragment.activityRef.get(), "Private Link", "Parse private link-more error");
            } else {
                EventLogger.logEvent(this.fragment.activityRef.get(), "下载页面-okhttp", "帖子资源不存在");
                // The toast uses the application context of the fragment's activity, obtained
                // through a new WeakReference around activityRef's current value.
                ToastUtil.show(((Context) new WeakReference(this.fragment.activityRef.get()).get()).getApplicationContext(), this.fragment.getString(R.string.toast_msg_404), Toast.LENGTH_LONG);
            }
            EventLogger.logEventWithLabel(this.fragment.activityRef.get(), "下载页面-okhttp", "404 主题已经不存在", "");
            return;
        }
        // Reached only when the fragment is detached, so the handler is left alone.
        EventLogger.logEvent(this.fragment.activityRef.get(), "下载页面-okhttp", "获取页面数据失败-onFailure");
    }
}
