/*
 * Turns the HTTP result of a story page fetch for SmallDownloadFragment into handler messages and
 * analytics events. parseNetworkResponse routes through parseResponseBody, which keeps the body
 * only for status 200 and otherwise returns the status code as text. onResponse can therefore spot
 * failures by length. A full body goes with the stored url to the fragment's parseStoryPage, whose
 * boolean result selects message 1 or 2. Transport failures arrive in onError; both callbacks act
 * on the fragment only while isAdded is true.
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

class StoryPageCallback extends BaseStringCallback {
    final SmallDownloadFragment fragment;
    final String url;

    StoryPageCallback(SmallDownloadFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void onResponse(String str, int i) {
        // When the fragment is detached, only an event is logged and the handler gets no message.
        if (!this.fragment.isAdded()) {
            EventLogger.logEvent(this.fragment.activityRef.get(), "下载页面-okhttp", "获取页面数据成功-onFailure");
        } else if (str == null || str.length() <= 3) {
            // A short body is the status code of a failed request
            this.fragment.handler.sendEmptyMessage(2);
            // "404" sends messages 2 then 11 and returns; any other short value, such as "403" or
            // "" from a null response, sends messages 2 then 14.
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
            boolean parsed = this.fragment.parseStoryPage(this.url, str);
            EventLogger.logEventWithLabel(this.fragment.activityRef.get(), "下载页面-okhttp", "网页数据解析完毕", "");
            // Success sends message 1 and returns before the failure message; a false result sends
            // message 2 instead.
            if (parsed) {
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
        // Example: status 200 yields the parsed body, while status 404 yields "404", three
        // characters, which onResponse routes to message 11.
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
            // Only a message containing "404" goes on to the private-link check; a null exception
            // or null message sends message 10 and stops.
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
                // The toast is shown on the application context of the fragment's activity, taken
                // through a new WeakReference around activityRef's value.
                ToastUtil.show(((Context) new WeakReference(this.fragment.activityRef.get()).get()).getApplicationContext(), this.fragment.getString(R.string.toast_msg_404), Toast.LENGTH_LONG);
            }
            EventLogger.logEventWithLabel(this.fragment.activityRef.get(), "下载页面-okhttp", "404 主题已经不存在", "");
            return;
        }
        // Only a detached fragment reaches this line, so no handler message is sent.
        EventLogger.logEvent(this.fragment.activityRef.get(), "下载页面-okhttp", "获取页面数据失败-onFailure");
    }
}
