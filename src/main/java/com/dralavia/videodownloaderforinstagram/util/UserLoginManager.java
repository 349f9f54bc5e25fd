/*
 * Handles the login prompt and link checks. startLogin loads a page in a WebView with JavaScript
 * on and a LoginWebViewClient holding the callback. The static open methods build a LoginInfo and
 * show the old login dialog unless PopupState blocks popups. Two regex helpers classify pasted
 * links as private posts or live links.
 */
package com.dralavia.videodownloaderforinstagram.util;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.dralavia.videodownloaderforinstagram.vo.Cookie;
import com.dralavia.videodownloaderforinstagram.vo.LoginInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.GuideHelper;
import unnamed.PopupState;

public class UserLoginManager {

    /**
     * Set to true when a login dialog was blocked; nothing here resets it.
     */
    public static boolean loginSuppressed = false;

    public interface CookieCallback {
        void onCookie(Cookie cookie);
    }

    private static UserLoginManager instance;

    public static synchronized UserLoginManager getInstance() {
        if (instance == null) {
            instance = new UserLoginManager();
        }
        return instance;
    }

    /**
     * Loads the login page in the WebView; the callback gets the cookie once it can fetch data.
     */
    public void startLogin(WebView webView, String url, CookieCallback callback) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new LoginWebViewClient(this, callback));
        webView.loadUrl(url);
    }

    /**
     * Passes login and url straight through; win plays no part.
     */
    public static void openLoginView(Context context, LoginInfo login, int win, String url) {
        openLoginViewWithUrl(context, login, url);
    }

    public static void openLoginRemind(Context context, String url) {
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setProfileUrl("");
        loginInfo.setFullname(context.getString(2131624182));
        loginInfo.setUsername("");
        openLoginViewWithUrl(context, loginInfo, url);
    }

    /**
     * Marks the dialog with download type TYPE_TWO_RETRY and empty profile fields.
     */
    public static void openTwoRetryLogin(Context context, String url) {
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setProfileUrl("");
        loginInfo.setFullname("");
        loginInfo.setUsername("");
        loginInfo.setDownloadType("TYPE_TWO_RETRY");
        openLoginViewWithUrl(context, loginInfo, url);
    }

    public static void openLoginViewWithUrl(Context context, LoginInfo loginInfo, String url) {
        Log.d("YCT", "0330>>>>>>>>>UserLoginManager openRemindLoginView 调用登录框 url=" + url);
        DebugLogger.log(context, "0330>>>>>>>>>UserLoginManager openRemindLoginView 调用登录框 url=" + url);
        // While popups are blocked, the request is dropped and only recorded in loginSuppressed
        // and the logs.
        if (PopupState.getInstance().isBlocked()) {
            loginSuppressed = true;
            Log.d("YCT", "0330>>>>>>>>>UserLoginManager openRemindLoginView 不能弹出登录引导框 url=" + url);
            DebugLogger.log(context, "0330>>>>>>>>>UserLoginManager openRemindLoginView 不能弹出登录引导框 url=" + url);
            return;
        }
        GuideHelper.showOldLoginDialog(context, loginInfo, url);
    }

    public static boolean isPrivateTopicLink(Context context, String url) {
        // Starts as private; that is cleared when no /p/<code>/ shortcode is found, or when the
        // shortcode is at most the RemoteConfig limit. With a limit of 11, a 12-character code
        // gives true. An exception keeps true.
        boolean isPrivateLink = true;
        // a post link whose shortcode is longer than the configured length counts as private
        try {
            String shortcode = null;
            Matcher matcher = Pattern.compile("/p/(.*?)/").matcher(url);
            if (matcher.find()) {
                shortcode = matcher.group(1);
            }
            if (shortcode != null) {
                if (shortcode.length() <= RemoteConfig.getPrivateShortcodeLength(context)) {
                    isPrivateLink = false;
                }
            } else {
                isPrivateLink = false;
            }
        } catch (Exception e) {

        }
        return isPrivateLink;
    }

    public static boolean isLiveLink(String url) {
        try {
            // The lazy empty group lets any text follow /live/, so the match succeeds wherever
            // /live/ appears.
            Pattern pattern = Pattern.compile("/live/(.*?)");
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
