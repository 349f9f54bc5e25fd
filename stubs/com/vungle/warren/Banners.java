// Stand-in for Vungle SDK Banners: no ad SDK, so every banner load fails on the main thread and none can play.
package com.vungle.warren;

import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.error.VungleException;

public class Banners {
    public static void loadBanner(final String placementId, AdConfig.AdSize size, final LoadAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(placementId, new VungleException("no banner: Vungle SDK stand-in"));
            }
        });
    }

    public static boolean canPlayAd(String placementId, AdConfig.AdSize size) {
        return false;
    }

    /** The banner view of a loaded placement: none. */
    public static VungleBanner getBanner(String placementId, AdConfig.AdSize size, PlayAdCallback callback) {
        return null;
    }
}
