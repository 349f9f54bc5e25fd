/*
 * Reads remotely delivered settings through ConfigStore and supplies the fallback whenever a value
 * is missing. Most flags follow one pattern: an online string is fetched with a default, an empty
 * result is replaced by that same default, and only "1" counts as true. Some getters add a
 * null-context guard or a debug override read from User. Localized text comes from a JSON object
 * of per-language arrays indexed in getLanguageList order, and URL support is a case-insensitive
 * prefix match against a cached host list.
 */
package com.dralavia.videodownloaderforinstagram.util;

import android.content.Context;
import android.text.TextUtils;

import com.dralavia.videodownloaderforinstagram.vo.User;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ConfigStore;
import unnamed.ErrorReporter;

/**
 * 远程配置类
 * 除了从远程化获取配置，同样负责配置获取失败之后的默认值控制。
 */
public class RemoteConfig {
    /**
     * Cache of URL prefixes filled on first use by getSupportedHosts; an empty list means it is
     * rebuilt on the next use.
     */
    private static ArrayList<String> supportedHosts = new ArrayList<>();

    public static boolean isUseQueryOrUrlHl(Context context) {
        String value = ConfigStore.getOnlineString(context, "is_use_query_or_url_hl", "0");
        // An empty online value falls back to "0", so the flag is false unless the config says
        // exactly "1".
        value = TextUtils.isEmpty(value) ? "0" : value;
        return value.equals("1");
    }

    public static boolean isUseQueryOrUrl(Context context) {
        String value = ConfigStore.getOnlineString(context, "is_use_query_or_url", "1");
        // Defaults to "1" here, so this flag is on unless the config holds some other non-empty
        // value such as "0".
        value = TextUtils.isEmpty(value) ? "1" : value;
        return value.equals("1");
    }

    protected static boolean isLogEnabled(Context context) {
        if (context == null) {
            // Without a context, logging stays enabled.
            return true;
        }
        return ConfigStore.getBoolean(context, "use_log", true);
    }

    static String[] getLanguageList(Context context) {
        // Tag order defines the slot used in the per-language arrays of string_config, as matched
        // in pickLanguageString.
        String[] languagesTag = new String[]{"en", "zh-TW", "zh", "pt", "ja", "in-ID", "my", "tl-PH", "hi", "th", "ar", "da", "de", "es", "fr", "it", "ko", "nl", "pl", "ru", "sk", "tr", "uk"};
        try {
            String tmpLanguages = ConfigStore.getString(context, "language_list", "");
            if (!TextUtils.isEmpty(tmpLanguages)) {
                JSONArray jsonArray = new JSONArray(tmpLanguages);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A remote list overwrites the defaults from index 0 onward: with ["en","fr"]
                    // only the first two slots change and the remaining 21 defaults stay.
                    languagesTag[i] = jsonArray.getString(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return languagesTag;
    }

    private static ArrayList<String> getSupportedHosts(Context context) {
        if (supportedHosts == null) {
            supportedHosts = new ArrayList<>();
        }
        // The list is rebuilt only when empty, so changed remote values are picked up only after
        // clearSupportedHosts.
        if (supportedHosts.size() == 0) {
            supportedHosts.add("https://www.ig.me/");
            supportedHosts.add("http://www.ig.me/");
            supportedHosts.add("https://ig.me/");
            supportedHosts.add("http://ig.me/");
            supportedHosts.add("http://www.instagram.com");
            supportedHosts.add("http://instagram.com");
            supportedHosts.add("https://www.instagram.com");
            supportedHosts.add("https://instagram.com");

            try {
                // After the built-in prefixes, two remote sources are merged and duplicates are
                // skipped: first the "support_instagram" array inside the update config, then the
                // standalone "support_instagram" string. Both share one try, so a parse error in
                // the first also skips the second.
                String update = ConfigStore.getUpdateConfig(context);
                if (!TextUtils.isEmpty(update)) {
                    JSONObject object = new JSONObject(update);
                    if (object.has("support_instagram")) {
                        String tmp = object.optString("support_instagram", "");
                        JSONArray array = new JSONArray(tmp);
                        for (int i = 0; i < array.length(); i++) {
                            if (!supportedHosts.contains(array.getString(i))) {
                                supportedHosts.add(array.getString(i));
                            }
                        }
                    }
                }
                String tmpArrays = ConfigStore.getString(context, "support_instagram", "");
                if (!TextUtils.isEmpty(tmpArrays)) {
                    JSONArray array = new JSONArray(tmpArrays);
                    for (int i = 0; i < array.length(); i++) {
                        if (!supportedHosts.contains(array.getString(i))) {
                            supportedHosts.add(array.getString(i));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return supportedHosts;
    }

    /**
     * Empties the cache so that the next isSupportedUrl call rebuilds it from the current remote
     * values.
     */
    public static void clearSupportedHosts() {
        if (supportedHosts != null) {
            supportedHosts.clear();
        }
    }

    public static String getErrorDownloadUrl(Context context) {
        String value = ConfigStore.getOnlineString(context, "get_error_download_url", "0_0_0_");
        // An empty value falls back to the same default string as a missing one.
        value = TextUtils.isEmpty(value) ? "0_0_0_" : value;
        return value;
    }

    public static int getExitVideoAdSpace(Context context) {
        return ConfigStore.getOnlineInt(context, "exit_video_ad_space", 300000);
    }

    public static String getFbAppPackageName(Context context) {
        if (context == null) {
            return "";
        }
        String value = ConfigStore.getString(context, "fb_app_package_name", "");
        // A null context gives "", while a missing or empty config value gives the built-in
        // package name.
        value = TextUtils.isEmpty(value) ? "facebookvideodownloader.videodownloaderforfacebook" : value;
        return value;
    }

    public static int getPrivateShortcodeLength(Context context) {
        return ConfigStore.getOnlineInt(context, "private_shortcode_length", 20);
    }

    public static String getPromotionApp(Context context) {
        return ConfigStore.getOnlineString(context, "promotion_app", "");
    }

    public static int getSplashAdSpace(Context context) {
        return ConfigStore.getOnlineInt(context, "splash_ad_space", 10000);
    }

    public static int getSplashShowDuration(Context context) {
        // Returns the 3500 default without touching ConfigStore when there is no context.
        if (context == null) {
            return 3500;
        }
        return ConfigStore.getOnlineInt(context, "splash_show_duration", 3500);
    }

    public static String getUrlRecommendApp(Context context) {
        return ConfigStore.getOnlineString(context, "url_recommend_app", "");
    }

    public static String getUserAgent(Context context) {
        if (context == null) {
            return "";
        }
        return ConfigStore.getString(context, "user_agent", "");
    }


    public static boolean isCheckWebview(Context context) {
        String value = ConfigStore.getOnlineString(context, "is_check_webview", "1");
        value = TextUtils.isEmpty(value) ? "1" : value;
        return value.equals("1");
    }

    public static boolean isDownloadPrivate(Context context) {
        if (context == null) {
            return false;
        }
        return ConfigStore.getBoolean(context, "is_download_private", false);
    }

    public static boolean isEnableControllerStyle(Context context) {
        if (context == null) {
            return true;
        }
        return ConfigStore.getBoolean(context, "is_enable_controller_style", true);
    }

    public static boolean isEnableExitAppAd(Context context) {
        return ConfigStore.getBoolean(context, "enable_exit_app_ad", true);
    }

    public static boolean isEnableFacebookCard(Context context) {
        if (context == null) {
            return false;
        }
        return ConfigStore.getBoolean(context, "is_enable_facebook_card", false);
    }

    public static boolean isEnableFullFromBack(Context context) {
        if (context == null) {
            return false;
        }
        return ConfigStore.getBoolean(context, "is_enable_full_from_back", false);
    }

    public static boolean isEnableIab(Context context) {
        String value = ConfigStore.getOnlineString(context, "is_enable_iab", "1");
        value = TextUtils.isEmpty(value) ? "1" : value;
        return value.equals("1");
    }

    public static boolean isEnableListenerInThread(Context context) {
        if (context == null) {
            return true;
        }
        return ConfigStore.getBoolean(context, "is_enable_listener_in_thread", true);
    }

    public static boolean isEnableNewRatePlan(Context context) {
        // When the user has debug enabled and the test switch set, this returns true before the
        // online flag is read. Otherwise the flag decides and defaults to on.
        if (User.getInstance(context).isDebugEnable()) {
            if (User.getInstance(context).isTestNewRatePlan()) {
                return true;
            }
        }
        String value = ConfigStore.getOnlineString(context, "is_enable_new_rate_plan", "1");
        value = TextUtils.isEmpty(value) ? "1" : value;
        return value.equals("1");
    }

    public static boolean isEnableShowName2(Context context) {
        // Same debug override as isEnableNewRatePlan, using the show-name test switch.
        if (User.getInstance(context).isDebugEnable()) {
            if (User.getInstance(context).isEnableShowName()) {
                return true;
            }
        }
        String value = ConfigStore.getOnlineString(context, "is_enable_show_name", "1");
        value = TextUtils.isEmpty(value) ? "1" : value;
        return value.equals("1");
    }

    public static boolean isEnableSplashAd(Context context) {
        String value = ConfigStore.getOnlineString(context, "is_enable_splash_ad", "0");
        value = TextUtils.isEmpty(value) ? "0" : value;
        return value.equals("1");
    }

    public static boolean isOpenFiveStarAuto(Context context) {
        String value = ConfigStore.getOnlineString(context, "is_open_five_star_auto", "0");
        value = TextUtils.isEmpty(value) ? "0" : value;
        return value.equals("1");
    }

    public static boolean isShowLoginTopUrl(Context context) {
        String value = ConfigStore.getOnlineString(context, "is_show_login_top_url", "0");
        value = TextUtils.isEmpty(value) ? "0" : value;
        return value.equals("1");
    }

    public static boolean isShowRateUs(Context context) {
        if (context == null) {
            return true;
        }
        String value = ConfigStore.getOnlineString(context, "is_show_rate_us", "1");
        value = TextUtils.isEmpty(value) ? "1" : value;
        return value.equals("1");
    }

    public static boolean isUnbindDownloadService65(Context context) {
        String value = ConfigStore.getOnlineString(context, "is_unbind_download_service_65", "0");
        value = TextUtils.isEmpty(value) ? "0" : value;
        return value.equals("1");
    }

    public static boolean isNewLoginDialog(Context context) {
        if (User.getInstance(context).isDebugEnable()) {
            if (User.getInstance(context).isTestLoginDialog()) {
                return true;
            }
        }
        String value = ConfigStore.getOnlineString(context, "login_dialog_style", "-1");
        // The event logging below runs until a "0" or "1" value has been seen once;
        // setHaveLoginScale(true) plus save makes later calls skip it. "-1", empty and other
        // values leave the flag unset, so they are logged again on every call.
        if (!User.getInstance(context).isHaveLoginScale()) {
            if (TextUtils.isEmpty(value)) {
                EventLogger.logEvent(context, "登陆页面概率", "没有获取到值，value is empty,采用老功能");
            } else {
                switch (value) {
                    case "-1":
                        EventLogger.logEvent(context, "登陆页面概率", "没有获取到在线配置值，采用默认-1，采用老功能");
                        break;
                    case "0":
                        EventLogger.logEvent(context, "登陆页面概率", "获取到在线配置值0,默认老到功能");
                        User.getInstance(context).setHaveLoginScale(true);
                        User.getInstance(context).save(context);
                        break;
                    case "1":
                        EventLogger.logEvent(context, "登陆页面概率", "获取到在线配置值1,采用对话框样式");
                        User.getInstance(context).setHaveLoginScale(true);
                        User.getInstance(context).save(context);
                        break;
                    default:
                        EventLogger.logEvent(context, "登陆页面概率", "在线获取到配置值 = " + value);
                        break;
                }
            }
        }
        // Only "1" enables the dialog: "-1", "0", empty (mapped to "0") and any other value return
        // false.
        value = TextUtils.isEmpty(value) ? "0" : value;
        return value.equals("1");
    }

    public static String getConfigString(Context context, int resid, String key) {
        // Looks up key in the online string_config JSON object, whose value is an array of
        // translations. The resource string resid is returned whenever no non-empty translation is
        // found, including after any exception.
        String result = "";
        try {
            String text = ConfigStore.getOnlineString(context, "string_config", "");
            if (!TextUtils.isEmpty(text)) {
                JSONObject jsonObject = new JSONObject(text);
                JSONArray jsonArray = jsonObject.getJSONArray(key);
                //获取用户App内指定语言
                int languageIndex = LanguagePrefs.getValue(context, "langage_index", -1);
                // A negative stored index means no in-app choice, so the device locale picks the
                // slot. Otherwise the stored index is used directly: index 3 with a two-element
                // array yields "" and therefore the resource string.
                if (languageIndex < 0) {
                    result = pickLanguageString(context, jsonArray);
                } else {
                    if (languageIndex < jsonArray.length()) {
                        result = jsonArray.optString(languageIndex, "");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
        return TextUtils.isEmpty(result) ? context.getString(resid) : result;
    }

    private static String pickLanguageString(Context context, JSONArray jsonArray) {
        String result = "";
        try {
            Locale locale = Locale.getDefault();
            String languageStr = locale.getLanguage();
            String regionStr = locale.getCountry();
            String[] languages = getLanguageList(context);
            // Tags with a dash must match language and country together, others the language
            // alone, and the first match wins. For a zh_TW locale, "zh-TW" at index 1 is found
            // before "zh" at index 2, while zh_CN only matches "zh" and gets index 2.
            int location = -1;
            for (int i = 0; i < languages.length; i++) {
                String language = languages[i];
                if (language.contains("-")) {
                    if (language.equals(languageStr + "-" + regionStr)) {
                        location = i;
                        break;
                    }
                } else {
                    if (language.equals(languageStr)) {
                        location = i;
                        break;
                    }
                }
            }
            // No matching tag, or a tag past the end of the array, leaves the result empty, so the
            // caller falls back to the resource string.
            if (location >= 0 && location < jsonArray.length()) {
                result = jsonArray.optString(location, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
        return result;
    }

    public static boolean isSupportedUrl(Context context, String url) {
        boolean result = false;
        // A null context or empty url returns false before the host list is built.
        if (context == null || TextUtils.isEmpty(url)) {
            return result;
        }
        ArrayList<String> arrayList = getSupportedHosts(context);
        for (String host : arrayList) {
            if (url.toLowerCase().startsWith(host.toLowerCase())) {
                result = true;
                break;
            }
        }
        return result;
    }

    public static int getAdIntervalTime(Context context) {
        return ConfigStore.getOnlineInt(context, "ad_interval_time_space", 10000);
    }
}
