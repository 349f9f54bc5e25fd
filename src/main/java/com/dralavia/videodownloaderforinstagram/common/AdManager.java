package com.dralavia.videodownloaderforinstagram.common;

import android.app.Activity;

/**
 * Cache of the Facebook native ad shown in the fragments' ad card. No ad network is reachable, so
 * nothing fills the cache and getAd answers no ad.
 */
public class AdManager {
    private static final AdManager instance = new AdManager();
    private AdData cachedAd;

    public static AdManager getInstance() {
        return instance;
    }

    public AdData getAd(Activity activity) {
        return cachedAd;
    }

    public void pauseAd(AdData data) {
        data.nativeAd.unregisterView();
    }

    public void destroyAd(AdData data) {
        data.nativeAd.destroy();
        if (data.iconBitmap != null && !data.iconBitmap.isRecycled()) {
            data.iconBitmap.recycle();
        }
        if (cachedAd == data) {
            cachedAd = null;
        }
    }
}
