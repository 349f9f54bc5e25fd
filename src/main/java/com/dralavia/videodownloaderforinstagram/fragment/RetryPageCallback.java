/*
 * Handles the HTTP result of a page fetch that SmallDownloadFragment tracks with a
 * remaining-attempt count, and turns it into handler messages, analytics events and, when the
 * count runs out, a login prompt. parseNetworkResponse and parseResponseBody reduce a non-200
 * response to its status code as text, so onResponse separates failures by body length. A full
 * body goes to the fragment's fetchWithRetry with the count reduced by one, and the integer it
 * returns decides which message, if any, is sent. Network failures go to onError, which sends a
 * 404 message through the private-link check or a toast.
 */
package com.dralavia.videodownloaderforinstagram.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.util.DebugLogger;
import com.dralavia.videodownloaderforinstagram.util.EventLogger;
import com.dralavia.videodownloaderforinstagram.util.ToastUtil;
import com.dralavia.videodownloaderforinstagram.util.UserLoginManager;
import com.dralavia.videodownloaderforinstagram.vo.User;

import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import unnamed.BaseStringCallback;
import unnamed.LogoutEvent;

class RetryPageCallback extends BaseStringCallback {
    final SmallDownloadFragment fragment;
    final String url;
    /**
     * Count before this attempt; onResponse subtracts one before passing it to fetchWithRetry and
     * before testing for exhaustion.
     */
    final int retryTimes;
    final boolean flag;

    RetryPageCallback(SmallDownloadFragment fragment, String url, int retryTimes, boolean flag) {
        this.fragment = fragment;
        this.url = url;
        this.retryTimes = retryTimes;
        this.flag = flag;
    }

    @Override
    public void onResponse(String str, int i) {
        if (!this.fragment.isAdded()) {
            EventLogger.logEventWithLabel(this.fragment.activityRef.get(), "下载页面-okhttp", "获取页面数据成功-onFailure", "");
        } else if (str == null || str.length() <= 3) {
            // A short body is the status code of a failed request
            this.fragment.handler.sendEmptyMessage(2);
            // The text "404" produces messages 2 then 11 and returns; other short values,
            // including "" from a null response, produce messages 2 then 14.
            if (TextUtils.equals(str, "404")) {
                this.fragment.handler.sendEmptyMessage(11);
                EventLogger.logEventWithLabel(this.fragment.activityRef.get(), "下载页面-okhttp", "404 主题已经不存在", "");
                return;
            }
            this.fragment.handler.sendEmptyMessage(14);
            EventLogger.logEventWithLabel(this.fragment.activityRef.get(), "下载页面-okhttp", "获取页面数据失败TOAST_MSG_LOAD_ERROR", "");
        } else {
            EventLogger.logEventWithLabel(this.fragment.activityRef.get(), "下载页面-okhttp", "获取页面数据成功", "");
            EventLogger.logEventWithLabel(this.fragment.activityRef.get(), "下载页面-okhttp", "下载任务添加完毕，开始解析网页数据", "");
            // Example: retryTimes 2 gives retryTimesTemp 1, so a result of 1 sends no message
            // here; retryTimes 1 gives 0, and the same result reaches the login branch below.
            int retryTimesTemp = this.retryTimes - 1;
            Log.d("YCT", "0520>>>>>>>>retryTimesTemp=" + retryTimesTemp);
            DebugLogger.log(this.fragment.activityRef.get(), "0520>>>>>>>>retryTimesTemp=" + retryTimesTemp);
            int fetchWithRetry = this.fragment.fetchWithRetry(this.url, str, this.flag, retryTimesTemp);
            Log.d("YCT", "0520>>>>>>>>result=" + fetchWithRetry);
            DebugLogger.log(this.fragment.activityRef.get(), "0520>>>>>>>>result=" + fetchWithRetry);
            EventLogger.logEventWithLabel(this.fragment.activityRef.get(), "下载页面-okhttp", "网页数据解析完毕", "");
            // Result 0 sends message 1 and returns; results 1 and 2 are handled below, and any
            // other value sends no message from this callback.
            if (fetchWithRetry == 0) {
                this.fragment.handler.sendEmptyMessage(1);
                EventLogger.logEventWithLabel(this.fragment.activityRef.get(), "下载页面-okhttp", "解析数据成功", "");
                return;
            }
            // Result 1 while retryTimesTemp is still above zero falls through without a message.
            if (fetchWithRetry == 1 && retryTimesTemp <= 0) {
                // With a non-empty stored user cookie, the private-content toast is shown and a
                // LogoutEvent is posted on the default EventBus; openTwoRetryLogin and message 2
                // follow in either case.
                if (!TextUtils.isEmpty(User.getInstance(this.fragment.activityRef.get()).getUserCookie())) {
                    ToastUtil.show(this.fragment.activityRef.get(), (this.fragment.activityRef.get()).getString(R.string.toast_msg_private), Toast.LENGTH_LONG);
                    EventBus.getDefault().post(new LogoutEvent());
                }
                UserLoginManager.openTwoRetryLogin(this.fragment.activityRef.get(), this.url);
                this.fragment.handler.sendEmptyMessage(2);
                EventLogger.logEventWithLabel(this.fragment.activityRef.get(), "下载页面-okhttp", "2次解析数据失败 url=" + this.url, "");
            }
            // Result 2 sends message 2 whatever the remaining count.
            if (fetchWithRetry == 2) {
                this.fragment.handler.sendEmptyMessage(2);
                EventLogger.logEventWithLabel(this.fragment.activityRef.get(), "下载页面-okhttp", "一次解析数据失败 url=" + this.url, "");
            }
        }
    }

    @Override
    public String parseResponseBody(Response response, int i) {
        if (response == null) {
            return "";
        }
        // Example: status 200 yields the parsed body, while status 500 yields "500", which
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
            EventLogger.logEventWithLabel(this.fragment.activityRef.get(), "下载页面-okhttp", "获取页面数据失败-onFailure", "");
            // A null exception, a null message or a message without "404" sends message 10, logs,
            // and returns before any login or toast handling.
            if (exception == null || exception.getMessage() == null || !exception.getMessage().contains("404")) {
                this.fragment.handler.sendEmptyMessage(10);
                EventLogger.logEventWithLabel(this.fragment.activityRef.get(), "下载页面-okhttp", "TOAST_MSG_LOAD_ERROR", "");
                return;
            }
            if (UserLoginManager.isPrivateTopicLink(this.fragment.activityRef.get(), this.url)) {
                EventLogger.logEventWithLabel(this.fragment.activityRef.get(), "下载页面-okhttp", "私有合辑资源", "");
                UserLoginManager.openLoginRemind(this.fragment.activityRef.get(), this.url);
                EventLogger.logEventWithLabel(this.fragment.activityRef.get(), "Private Link", "Parse private link-more error", "");
            } else {
                EventLogger.logEventWithLabel(this.fragment.activityRef.get(), "下载页面-okhttp", "帖子资源不存在", "");
                // The toast uses the application context of the fragment's activity, read through
                // a new WeakReference around activityRef's current value.
                ToastUtil.show(((Context) new WeakReference(this.fragment.activityRef.get()).get()).getApplicationContext(), this.fragment.getString(R.string.toast_msg_404), Toast.LENGTH_LONG);
            }
            EventLogger.logEventWithLabel(this.fragment.activityRef.get(), "下载页面-okhttp", "404 主题已经不存在", "");
            return;
        }
        // Only a detached fragment reaches this line, and it sends nothing to the handler.
        EventLogger.logEvent(this.fragment.activityRef.get(), "下载页面-okhttp", "获取页面数据失败-onFailure");
    }
}
