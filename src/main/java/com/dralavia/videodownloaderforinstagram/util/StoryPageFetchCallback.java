/*
 * Callback for a story page fetch that passes the page body, along with the flag, label and tag it
 * was created with, to DownloadDispatcher.parseStory. parseResponseBody reduces each response to a
 * string: the body for status 200, otherwise the status code digits. onResponse parses strings
 * longer than three characters, shows the login reminder or a link error toast for exactly "404",
 * and only logs everything else. onError applies the same 404 feedback to request failures whose
 * message contains "404".
 */
package com.dralavia.videodownloaderforinstagram.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.dralavia.videodownloaderforinstagram.R;

import okhttp3.Call;
import okhttp3.Response;

import unnamed.BaseStringCallback;

class StoryPageFetchCallback extends BaseStringCallback {
    /**
     * Dispatcher that parses the story page; context and url serve logging, toasts and the
     * private-link check.
     */
    final DownloadDispatcher parser;
    final Context context;
    final String url;
    /**
     * The flag, label and tag are not read here; they are passed unchanged to parseStory once the
     * page arrives.
     */
    final boolean flag;
    final String label;
    final String tag;

    StoryPageFetchCallback(DownloadDispatcher dispatcher, Context context, String url, boolean flag, String label, String tag) {
        this.parser = dispatcher;
        this.context = context;
        this.url = url;
        this.flag = flag;
        this.label = label;
        this.tag = tag;
    }

    @Override
    public void onError(Call call, Exception exception, int id) {
        EventLogger.logEvent(this.context, "下载页面-okhttp", "获取页面数据失败-onFailure");
        // Only a failure whose message mentions 404 gets user feedback. Any other failure is only
        // logged. Private links go to UserLoginManager, and all other links show the link error
        // toast.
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
        // The length test keeps three-digit status strings such as "500" and an empty string from
        // a null response out of parsing.
        if (body != null && body.length() > 3) {
            EventLogger.logEventWithLabel(this.context, "下载页面-okhttp", "获取页面数据成功", "");
            EventLogger.logEventWithLabel(this.context, "下载页面-okhttp", "下载任务添加完毕，开始解析网页数据", "");
            // The return value only chooses between the success and failure log events.
            boolean parsed = this.parser.parseStory(this.context, this.flag, this.label, this.url, body, this.tag);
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
        // A null response becomes "", which onResponse logs as a fetch failure.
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
