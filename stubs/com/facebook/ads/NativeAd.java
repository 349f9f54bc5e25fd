// Stand-in for Facebook Audience Network NativeAd (4.x API): no ad SDK here, so no ad content is ever loaded.
package com.facebook.ads;

import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd {
    /** Shows an ad image; there is none to fetch, as no ad loads. */
    public static void downloadAndDisplayImage(Image image, ImageView view) {
    }

    public Image getAdIcon() {
        return null;
    }

    public Image getAdCoverImage() {
        return null;
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public void registerViewForInteraction(View view) {
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }

    public void unregisterView() {
    }

    public void destroy() {
    }

    /** An ad image (none exists here). */
    public static class Image {
        public String getUrl() {
            return null;
        }
    }
}
