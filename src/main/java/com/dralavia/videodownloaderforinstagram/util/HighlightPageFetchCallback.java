/*
 * Callback for an OkHttp highlight page fetch that sends a usable body, with the url and referer
 * it was built with, to DownloadDispatcher.isValidHighLight and logs whether that check passed.
 * parseResponseBody shapes what onResponse sees: the body for code 200, the status code as text
 * otherwise, and an empty string for no response. Both a failure message containing 404 and a
 * "404" response lead to the login reminder when UserLoginManager says the url is a private topic
 * link, and to the post-missing toast otherwise.
 */
package com.dralavia.videodownloaderforinstagram.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.dralavia.videodownloaderforinstagram.R;

import okhttp3.Call;
import okhttp3.Response;

import unnamed.BaseStringCallback;

class HighlightPageFetchCallback extends BaseStringCallback {
    final DownloadDispatcher owner;
    final Context context;
    final String url;
    final String referer;

    HighlightPageFetchCallback(DownloadDispatcher owner, Context context, String url, String referer) {
        this.owner = owner;
        this.context = context;
        this.url = url;
        this.referer = referer;
    }

    @Override
    public void onError(Call call, Exception exception, int id) {
        EventLogger.logEvent(context, "下载页面-okhttp", "获取页面数据失败-onFailure");
        // Failures whose message lacks 404 stop after the failure log, with no user-visible
        // message.
        if(exception!=null && exception.getMessage()!=null && exception.getMessage().contains("404")){
            if(UserLoginManager.isPrivateTopicLink(context, url)){
                EventLogger.logEvent(context, "下载页面-okhttp", "私有合辑资源");
                UserLoginManager.openLoginRemind(context, url);
                EventLogger.logEvent(context, "Private Link", "Parse private link-more error");
            }else{
                EventLogger.logEvent(context, "下载页面-okhttp", "帖子资源不存在");
                ToastUtil.show(context, context.getString(R.string.post_nonexist), Toast.LENGTH_LONG);
            }
            EventLogger.logEvent(context, "下载页面-okhttp", "404 主题已经不存在", "");
        }
    }

    @Override
    public void onResponse(String response, int id) {
        // The three-character threshold sends the empty string and three-digit code strings like
        // "404" or "500" to the else branch. Only "404" gets user handling there; any other code
        // is just logged.
        if(response!=null && response.length()>3){
            EventLogger.logEvent(context, "下载页面-okhttp", "获取页面数据成功", "");
            EventLogger.logEvent(context, "下载页面-okhttp", "下载任务添加完毕，开始解析网页数据", "");
            boolean parsed = owner.isValidHighLight(context, url, response, referer);
            EventLogger.logEvent(context, "下载页面-okhttp", "网页数据解析完毕", "");
            if(parsed){
                EventLogger.logEvent(context, "下载页面-okhttp", "解析数据成功", "");
            }else{
                EventLogger.logEvent(context, "下载页面-okhttp", "解析数据失败", "");
            }
        }else{
            if (TextUtils.equals(response, "404")) {
                if (UserLoginManager.isPrivateTopicLink(context, url)) {
                    UserLoginManager.openLoginRemind(context, url);
                } else {
                    ToastUtil.show(context, context.getString(R.string.post_nonexist), Toast.LENGTH_LONG);
                }
                EventLogger.logEvent(context, "下载页面-okhttp", "404 主题已经不存在", "");
            }else{
                EventLogger.logEvent(context, "下载页面-okhttp", "获取页面数据失败");
            }
        }
    }

    @Override
    public String parseResponseBody(Response response, int id) {
        if (response == null) {
            return "";
        } else {
            if (response.code() == 200) {
                return super.parseResponseBody(response, id);
            } else {
                // For example, a 403 response becomes the text "403", which is too short for the
                // parse branch and is not "404", so only the failure event is logged.
                return response.code() + "";
            }
        }
    }
}
