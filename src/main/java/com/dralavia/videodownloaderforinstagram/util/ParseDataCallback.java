/*
 * Handles the OkHttp fetch for a highlight page and passes a good body to
 * DownloadDispatcher.parseHighLight, along with the private flag, referer, url and title it was
 * built with. parseResponseBody turns the response into the 200 body, the status code as text, or
 * an empty string when there is no response. A failure whose message contains 404 opens a login
 * reminder for private topic links or shows a post-missing toast. A failure whose message contains
 * 500 shows a server-error toast instead.
 */
package com.dralavia.videodownloaderforinstagram.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.dralavia.videodownloaderforinstagram.R;

import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Response;

import unnamed.BaseStringCallback;

class ParseDataCallback extends BaseStringCallback {
    final DownloadDispatcher owner;
    final Context context;
    final String url;
    final boolean isPrivate;
    final String referer;
    final String title;

    ParseDataCallback(DownloadDispatcher owner, Context context, String url, boolean isPrivate, String referer, String title) {
        this.owner = owner;
        this.context = context;
        this.url = url;
        this.isPrivate = isPrivate;
        this.referer = referer;
        this.title = title;
    }

    @Override
    public void onError(Call call, Exception exception, int id) {
        EventLogger.logEvent(context, "下载页面-okhttp", "获取页面数据失败-onFailure");
        // 404 is tested before 500, so a message that contains both gets only the 404 handling.
        if(exception!=null && exception.getMessage()!=null && exception.getMessage().contains("404")){
            if (UserLoginManager.isPrivateTopicLink(context,url)){
                UserLoginManager.openLoginRemind(context, url);
            }else{
                ToastUtil.show(context, context.getString(R.string.post_nonexist), Toast.LENGTH_LONG);
            }
        }else if(exception != null && exception.getMessage()!= null && exception.getMessage().contains("500")){
            // The toast is shown through the application context of the context held by this
            // callback.
            Context mContext = new WeakReference<Context>(context).get();
            ToastUtil.show(mContext.getApplicationContext(),
                        context.getString(R.string.server_error_500), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onResponse(String response, int id) {
        // Bodies of three or fewer characters, including the empty string and code text like
        // "404", are treated as fetch failures rather than parsed.
        if(response!=null && response.length()>3){
            EventLogger.logEvent(context, "下载页面-okhttp", "获取页面数据成功", "");
            EventLogger.logEvent(context, "下载页面-okhttp", "下载任务添加完毕，开始解析网页数据", "");
            boolean parsed = owner.parseHighLight(context, isPrivate, referer, url, response, title);
            EventLogger.logEvent(context, "下载页面-okhttp", "网页数据解析完毕", "");
            // Only a failed parse is logged here; a successful one adds no further event.
            if (!parsed) {
                EventLogger.logEvent(context, "下载页面-okhttp", "解析数据失败", "");
            }
        } else {
            if (TextUtils.equals(response, "404")) {
                if (UserLoginManager.isPrivateTopicLink(context, url)) {
                    UserLoginManager.openLoginRemind(context, url);
                } else {
                    ToastUtil.show(context, context.getString(R.string.post_nonexist), Toast.LENGTH_LONG);
                }
                EventLogger.logEvent(context, "下载页面-okhttp", "404 主题已经不存在", "");
            } else {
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
                return response.code() + "";
            }
        }
    }
}
