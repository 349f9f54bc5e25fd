/*
 * Splits a cookie string into name/value pairs kept in order, tests them for a signed-in session
 * and joins them back into a request header value.
 */
package com.dralavia.videodownloaderforinstagram.vo;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The Instagram login cookie, parsed from a "name=value; name=value" string.
 */
public class Cookie {
    /**
     * Insertion order lets toRequestHeader rebuild the pairs as parsed. A repeated name keeps its
     * first position but takes the last value.
     */
    private final Map<String, String> values = new LinkedHashMap<>();

    public static Cookie parseCookie(String cookieStr) {
        Cookie cookie = new Cookie();
        if (!TextUtils.isEmpty(cookieStr)) {
            for (String part : cookieStr.split(";")) {
                int eq = part.indexOf('=');
                // eq > 0 skips parts with no "=" or an empty name. Only the first "=" splits, so
                // "a=b=c" stores a as "b=c".
                if (eq > 0) {
                    cookie.values.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                }
            }
        }
        return cookie;
    }

    /**
     * A signed-in session (session id and user id) is what private posts need.
     */
    public boolean isSupportGetData() {
        return !TextUtils.isEmpty(values.get("sessionid")) && !TextUtils.isEmpty(values.get("ds_user_id"));
    }

    public String toRequestHeader() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : values.entrySet()) {
            // The separator goes before every pair but the first, so a cookie with no pairs gives
            // "".
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
}
