/*
 * Turns the HTTP result of a page fetch for SmallDownloadFragment into handler messages and
 * analytics events. parseNetworkResponse delegates to parseResponseBody. That method returns the
 * body only for status 200 and otherwise returns the status code as text, so onResponse can tell
 * failures from page data by length alone. A full body goes to the fragment's checkStoryMode along
 * with the stored url, flag, referer and tag. Transport failures arrive in onError instead, and
 * both callbacks act on the fragment only while isAdded is true.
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

class PageDataCallback extends BaseStringCallback {
    /**
     * All five fields are set once in the constructor; url is reused by onError's private-link
     * check, and the rest are handed unchanged to checkStoryMode.
     */
    final SmallDownloadFragment fragment;
    final String url;
    final boolean flag;
    final String referer;
    final String tag;

    PageDataCallback(SmallDownloadFragment fragment, String url, boolean flag, String referer, String tag) {
        this.fragment = fragment;
        this.url = url;
        this.flag = flag;
        this.referer = referer;
        this.tag = tag;
    }

    @Override
    public void onResponse(String str, int i) {
        // A detached fragment gets only this event, and no handler message is sent.
        if (!this.fragment.isAdded()) {
            EventLogger.logEvent(this.fragment.activityRef.get(), "下载页面-okhttp", "获取页面数据成功-onFailure");
        } else if (str == null || str.length() <= 3) {
            // A short body is the status code of a failed request
            this.fragment.handler.sendEmptyMessage(2);
            // A 404 status arrives as the text "404", so message 11 follows message 2 and the
            // method returns before message 14; any other short value, such as "500" or the empty
            // string from a null response, gets message 14.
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
            boolean checkStoryMode = this.fragment.checkStoryMode(this.flag, this.referer, this.url, str, this.tag);
            EventLogger.logEventWithLabel(this.fragment.activityRef.get(), "下载页面-okhttp", "网页数据解析完毕", "");
            // Only a false result sends a message here; on true this callback sends nothing after
            // the logs.
            if (!checkStoryMode) {
                this.fragment.handler.sendEmptyMessage(2);
                EventLogger.logEventWithLabel(this.fragment.activityRef.get(), "下载页面-okhttp", "解析数据失败", "");
            }
        }
    }

    @Override
    public String parseResponseBody(Response response, int i) {
        if (response == null) {
            return "";
        }
        // Example: status 200 yields the parsed body, while status 403 yields "403", three
        // characters, which onResponse treats as a failure code.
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
            // Only an exception whose message contains "404" reaches the private-link check; a
            // null exception or null message sends message 10 and stops.
            if (exception == null || exception.getMessage() == null || !exception.getMessage().contains("404")) {
                this.fragment.handler.sendEmptyMessage(10);
                return;
            }
            if (UserLoginManager.isPrivateTopicLink(this.fragment.activityRef.get(), this.url)) {
                EventLogger.logEvent(this.fragment.activityRef.get(), "下载页面-okhttp", "私有合辑资源");
                UserLoginManager.openLoginRemind(this.fragment.activityRef.get(), this.url);
                EventLogger.logEvent(this.fragment.activityRef.get(), "Private Link", "Parse private link-more error");
            } else {
                EventLogger.logEvent(this.fragment.activityRef.get(), "下载页面-okhttp", "帖子资源不存在");
                // The toast is shown on the application context of the fragment's activity, read
                // through a new WeakReference wrapped around activityRef's current value.
                ToastUtil.show(((Context) new WeakReference(this.fragment.activityRef.get()).get()).getApplicationContext(), this.fragment.getString(R.string.toast_msg_404), Toast.LENGTH_LONG);
            }
            EventLogger.logEventWithLabel(this.fragment.activityRef.get(), "下载页面-okhttp", "404 主题已经不存在", "");
            return;
        }
        // Reached only when the fragment is detached, so nothing is sent to its handler.
        EventLogger.logEvent(this.fragment.activityRef.get(), "下载页面-okhttp", "获取页面数据失败-onFailure");
    }
}
