/*
 * Continues a Vungle interstitial load after init. On success it requests the owner's placement;
 * otherwise it reports a load failure.
 */
package com.obrobex.vungle;

import android.app.Activity;

import com.vungle.warren.Vungle;

import unnamed.AdLogger;
import unnamed.Mediation;
import unnamed.MediationError;

class VungleInterstitialInitListener implements VungleInitCallback {
    final VungleInterstitialAd owner;
    final Activity activity;
    final Mediation.MediationListener listener;

    VungleInterstitialInitListener(VungleInterstitialAd owner, Activity activity, Mediation.MediationListener listener) {
        this.owner = owner;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onResult(boolean success) {
        try {
            // Success alone is not enough: a true result while Vungle.isInitialized is false is
            // also reported as not init.
            if (success && Vungle.isInitialized()) {
                // The placement requested is the owner's config id.
                Vungle.loadAd(owner.serverParams.getId(), new VungleLoadAdCallback(this));
            } else {
                if (listener != null) {
                    listener.onAdLoadFailed(activity, new MediationError("VungleInterstitial: not init"));
                }
                AdLogger.getInstance().log(activity, "VungleInterstitial: not init");
            }
        } catch (Throwable e) {
            AdLogger.getInstance().logException(activity, e);
        }
    }
}
