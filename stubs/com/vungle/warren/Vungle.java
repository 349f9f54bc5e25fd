// Stand-in for Vungle SDK Vungle: initialises offline; every ad load and play fails on the main thread.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.error.VungleException;

/**
 * Vungle.init here always succeeds on the main thread and ignores appId and context, unlike the
 * real SDK, which contacts its servers and can call onError.
 */
public class Vungle {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static volatile boolean initialized;

    public static void init(String appId, Context context, final InitCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                callback.onSuccess();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(placementId, new VungleException("no ad: Vungle SDK stand-in"));
            }
        });
    }

    /** No ad is ever loaded, so none can play. */
    public static boolean canPlayAd(String placementId) {
        return false;
    }

    public static void playAd(final String placementId, AdConfig config, final PlayAdCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(placementId, new VungleException("no ad to play: Vungle SDK stand-in"));
            }
        });
    }
}
