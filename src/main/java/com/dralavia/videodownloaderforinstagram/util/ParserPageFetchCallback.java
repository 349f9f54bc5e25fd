package com.dralavia.videodownloaderforinstagram.util;

import android.content.Context;
import android.text.TextUtils;

import com.dralavia.videodownloaderforinstagram.R;

import okhttp3.Call;
import okhttp3.Response;

import unnamed.StringResponseCallback;

/**
 * Page fetch callback whose successful body goes to a DownloadDispatcher parse step that takes
 * context, url and body.
 */
class ParserPageFetchCallback extends StringResponseCallback {
    final DownloadDispatcher parser;
    final Context context;
    final String url;

    ParserPageFetchCallback(DownloadDispatcher dispatcher, Context context, String url) {
        this.parser = dispatcher;
        this.context = context;
        this.url = url;
    }

    @Override
    public void onError(Call call, Exception exception, int id) {
        AnalyticsLogger.logEvent(this.context, "下载页面-okhttp", "获取页面数据失败-onFailure");
        // Only a failure mentioning 404 triggers feedback: private links are handed to
        // PrivateLinkHelper, and other links get the link error toast.
        if (exception != null && exception.getMessage() != null && exception.getMessage().contains("404")) {
            if (PrivateLinkHelper.isPrivateLink(this.context, this.url)) {
                AnalyticsLogger.logEvent(this.context, "下载页面-okhttp", "私有合辑资源");
                PrivateLinkHelper.handlePrivateLink(this.context, this.url);
                AnalyticsLogger.logEvent(this.context, "Private Link", "Parse private link-more error");
            } else {
                AnalyticsLogger.logEvent(this.context, "下载页面-okhttp", "帖子资源不存在");
                ToastUtil.showWithDuration(this.context, this.context.getString(R.string.link_error), 1);
            }
            AnalyticsLogger.logEventWithLabel(this.context, "下载页面-okhttp", "404 主题已经不存在", "");
        }
    }

    @Override
    public void onResponse(String body, int id) {
        // A status string such as "404" is only three characters, so it never reaches the parser
        // and is handled by the branches below.
        if (body != null && body.length() > 3) {
            AnalyticsLogger.logEventWithLabel(this.context, "下载页面-okhttp", "获取页面数据成功", "");
            AnalyticsLogger.logEventWithLabel(this.context, "下载页面-okhttp", "下载任务添加完毕，开始解析网页数据", "");
            boolean parsed = DownloadDispatcher.access$3600(this.parser, this.context, this.url, body);
            AnalyticsLogger.logEventWithLabel(this.context, "下载页面-okhttp", "网页数据解析完毕", "");
            if (parsed) {
                AnalyticsLogger.logEventWithLabel(this.context, "下载页面-okhttp", "解析数据成功", "");
            } else {
                AnalyticsLogger.logEventWithLabel(this.context, "下载页面-okhttp", "解析数据失败", "");
            }
        } else if (TextUtils.equals(body, "404")) {
            if (PrivateLinkHelper.isPrivateLink(this.context, this.url)) {
                PrivateLinkHelper.handlePrivateLink(this.context, this.url);
            } else {
                ToastUtil.showWithDuration(this.context, this.context.getString(R.string.link_error), 1);
            }
            AnalyticsLogger.logEventWithLabel(this.context, "下载页面-okhttp", "404 主题已经不存在", "");
        } else {
            AnalyticsLogger.logEvent(this.context, "下载页面-okhttp", "获取页面数据失败");
        }
    }

    @Override
    public String parseResponse(Response response, int id) {
        if (response == null) {
            // A missing response becomes "", which ends in the generic failure log.
            return "";
        }
        if (response.code() == 200) {
            return super.parseResponse(response, id);
        }
        // Non-200 responses are handed on as their status code
        return "" + response.code();
    }
}
