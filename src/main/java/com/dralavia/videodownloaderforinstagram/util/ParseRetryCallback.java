/*
 * Handles an OkHttp page fetch that carries a retry count. Each good body goes to
 * DownloadDispatcher.checkImageUrl with the count lowered by one, and the integer it returns
 * decides what happens next. A result of 0 is logged as success and 2 as a single failed parse. A
 * result of 1 with no retries left is a final failure, which also clears a stored user cookie.
 * parseResponseBody maps the response to the 200 body, the code as text, or an empty string.
 * onError and the short-response branch handle 404 with the private-link check.
 */
package com.dralavia.videodownloaderforinstagram.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.vo.User;

import okhttp3.Call;
import okhttp3.Response;

import unnamed.BaseStringCallback;

class ParseRetryCallback extends BaseStringCallback {
    final DownloadDispatcher owner;
    final Context context;
    final String url;
    final int retryTimes;
    final boolean isPrivate;

    ParseRetryCallback(DownloadDispatcher owner, Context context, String url, int retryTimes, boolean isPrivate) {
        this.owner = owner;
        this.context = context;
        this.url = url;
        this.retryTimes = retryTimes;
        this.isPrivate = isPrivate;
    }

    @Override
    public void onError(Call call, Exception exception, int id) {
        Log.e("--okhttp--", "service onFailure");
        // The else pairs with the inner if, so only a failure message containing 404 reaches the
        // login reminder or the toast. Any other failure gets only the failure event logged below.
        if(exception!=null && exception.getMessage()!=null && exception.getMessage().contains("404"))if(UserLoginManager.isPrivateTopicLink(context, url)){
            EventLogger.logEvent(context, "下载页面-okhttp", "私有合辑资源");
            UserLoginManager.openLoginRemind(context, url);
            EventLogger.logEvent(context, "Private Link", "Parse private link-more error");
        }else{
            EventLogger.logEvent(context, "下载页面-okhttp", "帖子资源不存在");
            ToastUtil.show(context, context.getString(R.string.post_nonexist), Toast.LENGTH_LONG);
        }
        EventLogger.logEvent(context, "下载页面-okhttp", "获取页面数据失败");
    }

    @Override
    public void onResponse(String response, int id) {
        if(response!=null && response.length()>3){
            EventLogger.logEvent(context, "下载页面-okhttp", "获取页面数据成功", "");
            EventLogger.logEvent(context, "下载页面-okhttp", "下载任务添加完毕，开始解析网页数据", "");
            // With retryTimes 2 the dispatcher gets 1; with retryTimes 1 it gets 0, which makes a
            // result of 1 final.
            int retryTimesTemp = retryTimes - 1;
            Log.d("YCT", "0520>>>>>>>>retryTimesTemp=" + retryTimesTemp);
            DebugLogger.log(context, "0520>>>>>>>>retryTimesTemp=" + retryTimesTemp);
            int result = owner.checkImageUrl(context, url, response, isPrivate, retryTimesTemp);
            EventLogger.logEvent(context, "下载页面-okhttp", "网页数据解析完毕", "");
            Log.d("YCT", "0520>>>>>>>>result=" + result);
            DebugLogger.log(context, "0520>>>>>>>>result=" + result);
            if (result == 0) {
                EventLogger.logEvent(context, "下载页面-okhttp", "解析数据成功", "");
            } else {
                // A final empty result (no retry left) clears a stored cookie and the
                // private-download flag, and tells the user the cookie expired.
                if(result == 1 && retryTimesTemp <= 0 && !TextUtils.isEmpty(User.getInstance(context).getUserCookie())) {
                    ToastUtil.show(context, context.getString(R.string.cookie_expired), Toast.LENGTH_LONG);
                    User.getInstance(context).setDownloadPrivate(false);
                    User.getInstance(context).setUserCookie("");
                    User.getInstance(context).save(context);
                }
                // Unlike the cookie reset above, this final-failure log does not depend on a
                // cookie being stored.
                if (result == 1 && retryTimesTemp <= 0) {
                    EventLogger.logEvent(context, "下载页面-okhttp", "2次解析数据失败 url=" + url, "");
                }
                // Result 2 is logged no matter how many retries remain.
                if (result == 2) {
                    EventLogger.logEvent(context, "下载页面-okhttp", "一次解析数据失败 url=" + url, "");
                }
            }
        }else{
            // Here the failure event below is logged after the 404 handling too, so a 404 produces
            // both events.
            if (TextUtils.equals("404", response)) {
                if (UserLoginManager.isPrivateTopicLink(context, url)) {
                    UserLoginManager.openLoginRemind(context, url);
                } else {
                    ToastUtil.show(context, context.getString(R.string.post_nonexist), Toast.LENGTH_LONG);
                }
                EventLogger.logEvent(context, "下载页面-okhttp", "404 主题已经不存在", "");
            }
            EventLogger.logEvent(context, "下载页面-okhttp", "获取页面数据失败", "");
        }
    }

    @Override
    public String parseResponseBody(Response response, int id) {
        Log.e("--okhttp--", "service onResponse");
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
