/*
 * Starts the Vungle SDK and answers each caller through a VungleInitCallback. Two static flags
 * track a running init and a finished one; they are read under the synchronized method and updated
 * by VungleInitCallbackAdapter. A finished init answers true at once and a running one answers
 * false. Otherwise the SDK init starts, and its result arrives later through the adapter.
 */
package com.obrobex.vungle;

import android.content.Context;
import android.os.Build;

import com.vungle.warren.Vungle;

import unnamed.AdLogger;

public class VungleInitHelper {
    public static final String bannerClassName = VungleBannerAd.class.getName();
    public static final String interstitialClassName = VungleInterstitialAd.class.getName();
    public static final String videoClassName = VungleVideoAd.class.getName();

    /**
     * Set for the length of a call. When the SDK init starts, it stays set until the adapter's
     * onSuccess or onError clears it.
     */
    static boolean initializing = false;
    static boolean initialized = false;

    public static synchronized void initialize(Context context, String appID, VungleInitCallback callback) {
        // While an init is running, later calls get false at once, like AdmobInitializer.
        if (initializing) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }

        initializing = true;

        if (!initialized) {
            // Below API 23 the SDK is never started, so every call answers false.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // not initialized below Android M
                initializing = false;
                if (callback != null) {
                    callback.onResult(false);
                }
                return;
            }

            try {
                Vungle.init(appID, context.getApplicationContext(), new VungleInitCallbackAdapter(context, callback));
            } catch (Throwable t) {
                initializing = false;
                AdLogger.getInstance().logException(context, t);
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        } else {
            initializing = false;
            if (callback != null) {
                callback.onResult(true);
            }
        }

    }
}
