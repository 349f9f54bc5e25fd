/*
 * Callback for a page fetch whose body is checked by DownloadDispatcher.isValidStory.
 * parseResponseBody maps a 200 response to its body and any other response to its status code as
 * text. onResponse treats strings longer than three characters as the page, handles "404" by
 * showing the login reminder for private links or a link error toast, and only logs other results.
 * onError gives the same 404 handling to request failures whose message contains "404".
 */
package com.dralavia.videodownloaderforinstagram.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.dralavia.videodownloaderforinstagram.R;

import okhttp3.Call;
import okhttp3.Response;

import unnamed.BaseStringCallback;

class SimplePageFetchCallback extends BaseStringCallback {
    /**
     * Dispatcher that validates the page; context and url feed logging, toasts and the
     * private-link test.
     */
    final DownloadDispatcher parser;
    final Context context;
    final String url;

    SimplePageFetchCallback(DownloadDispatcher dispatcher, Context context, String url) {
        this.parser = dispatcher;
        this.context = context;
        this.url = url;
    }

    @Override
    public void onError(Call call, Exception exception, int id) {
        EventLogger.logEvent(this.context, "下载页面-okhttp", "获取页面数据失败-onFailure");
        // Failures without "404" in the message, such as timeouts, are only logged and show the
        // user nothing.
        if (exception != null && exception.getMessage() != null && exception.getMessage().contains("404")) {
            if (UserLoginManager.isPrivateTopicLink(this.context, this.url)) {
                EventLogger.logEvent(this.context, "下载页面-okhttp", "私有合辑资源");
                UserLoginManager.openLoginRemind(this.context, this.url);
                EventLogger.logEvent(this.context, "Private Link", "Parse private link-more error");
            } else {
                EventLogger.logEvent(this.context, "下载页面-okhttp", "帖子资源不存在");
                ToastUtil.show(this.context, this.context.getString(R.string.link_error), Toast.LENGTH_LONG);
            }
            EventLogger.logEventWithLabel(this.context, "下载页面-okhttp", "404 主题已经不存在", "");
        }
    }

    @Override
    public void onResponse(String body, int id) {
        // A three-character string like "503" is a status code, not a page, so it is logged as a
        // failure rather than validated.
        if (body != null && body.length() > 3) {
            EventLogger.logEventWithLabel(this.context, "下载页面-okhttp", "获取页面数据成功", "");
            EventLogger.logEventWithLabel(this.context, "下载页面-okhttp", "下载任务添加完毕，开始解析网页数据", "");
            // The validation result only selects the success or failure log event.
            boolean parsed = this.parser.isValidStory(this.context, this.url, body);
            EventLogger.logEventWithLabel(this.context, "下载页面-okhttp", "网页数据解析完毕", "");
            if (parsed) {
                EventLogger.logEventWithLabel(this.context, "下载页面-okhttp", "解析数据成功", "");
            } else {
                EventLogger.logEventWithLabel(this.context, "下载页面-okhttp", "解析数据失败", "");
            }
        } else if (TextUtils.equals(body, "404")) {
            if (UserLoginManager.isPrivateTopicLink(this.context, this.url)) {
                UserLoginManager.openLoginRemind(this.context, this.url);
            } else {
                ToastUtil.show(this.context, this.context.getString(R.string.link_error), Toast.LENGTH_LONG);
            }
            EventLogger.logEventWithLabel(this.context, "下载页面-okhttp", "404 主题已经不存在", "");
        } else {
            EventLogger.logEvent(this.context, "下载页面-okhttp", "获取页面数据失败");
        }
    }

    @Override
    public String parseResponseBody(Response response, int id) {
        // A null response yields "", which reaches the final logging branch in onResponse.
        if (response == null) {
            return "";
        }
        if (response.code() == 200) {
            return super.parseResponseBody(response, id);
        }
        // Non-200 responses are handed on as their status code
        return "" + response.code();
    }
}
