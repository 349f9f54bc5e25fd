/*
 * Relays the outcome of a Vungle placement load to the mediation listener held by the init
 * listener. A successful load calls onAdLoaded with no view. An error is logged and then passed on
 * as onAdLoadFailed, with the exception's text as the message. Logging happens even when no
 * listener is set.
 */
package com.obrobex.vungle;

import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.error.VungleException;

import unnamed.AdLogger;
import unnamed.MediationError;

/**
 * Reports the placement load of a Vungle interstitial to the mediation listener.
 */
class VungleLoadAdCallback implements LoadAdCallback {
    final VungleInterstitialInitListener initListener;

    VungleLoadAdCallback(VungleInterstitialInitListener initListener) {
        this.initListener = initListener;
    }

    @Override
    public void onAdLoad(String placementId) {
        AdLogger.getInstance().log(initListener.activity, "VungleInterstitial:onAdLoad");
        if (initListener.listener != null) {
            // The view argument is null, so a receiver that embeds views gets nothing to add from
            // this callback.
            initListener.listener.onAdLoaded(initListener.activity, null);
        }
    }

    @Override
    public void onError(String placementId, VungleException exception) {
        AdLogger.getInstance().log(initListener.activity, "VungleInterstitial:onError " + exception);
        if (initListener.listener != null) {
            // The failure message uses the same text as the log line.
            initListener.listener.onAdLoadFailed(initListener.activity, new MediationError("VungleInterstitial:onError " + exception));
        }
    }
}
