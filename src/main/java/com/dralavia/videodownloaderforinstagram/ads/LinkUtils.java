package com.dralavia.videodownloaderforinstagram.ads;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Link helpers of the Facebook page.
 */
public class LinkUtils {

    /**
     * The downloadable video link in url: the .mp4 URL itself, or the one a Facebook redirect
     * carries in its "u" parameter; "" when there is none.
     */
    public static String parseVideoUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String link = url;
        Uri uri = Uri.parse(url);
        if (uri.isHierarchical() && !TextUtils.isEmpty(uri.getQueryParameter("u"))) {
            link = uri.getQueryParameter("u");
        }
        return link.toLowerCase().contains(".mp4") ? link : "";
    }
}
