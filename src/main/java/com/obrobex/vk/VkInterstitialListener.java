/*
 * Relays myTarget interstitial callbacks to the mediation listener and logs each one. A successful
 * load marks the owning VkInterstitialAd as loaded so that its show can run. A no-ad result
 * becomes a load failure carrying the SDK's reason text, and video completion is only logged.
 */
package com.obrobex.vk;

import android.app.Activity;

import com.my.target.ads.InterstitialAd;

import unnamed.AdLogger;
import unnamed.Mediation;
import unnamed.MediationError;

class VkInterstitialListener implements InterstitialAd.InterstitialAdListener {
    /**
     * The owner whose loaded flag onLoad sets; all three fields stay fixed for one load request.
     */
    final VkInterstitialAd owner;
    final Mediation.MediationListener listener;
    final Activity activity;

    VkInterstitialListener(VkInterstitialAd owner, Mediation.MediationListener listener, Activity activity) {
        this.owner = owner;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onClick(InterstitialAd interstitialAd) {
        if (this.listener != null) {
            listener.onAdClicked(activity);
        }
        AdLogger.getInstance().log(activity, "VKInterstitial:onClick");
    }

    @Override
    public void onDismiss(InterstitialAd interstitialAd) {
        if (this.listener != null) {
            listener.onAdClosed(activity);
        }
        AdLogger.getInstance().log(activity, "VKInterstitial:onDismiss");
    }

    @Override
    public void onDisplay(InterstitialAd interstitialAd) {
        AdLogger.getInstance().log(activity, "VKInterstitial:onDisplay");
        if (this.listener != null) {
            listener.onAdDisplayed(activity);
        }
    }

    @Override
    public void onLoad(InterstitialAd interstitialAd) {
        // VkInterstitialAd.load only builds this listener with a non-null mediation listener, so
        // the check passes and loaded becomes true before onAdLoaded is sent.
        if (this.listener != null) {
            owner.loaded = true;
            // No view is passed, because the interstitial is shown later through
            // VkInterstitialAd.show.
            listener.onAdLoaded(activity, null);
        }
        AdLogger.getInstance().log(activity, "VKInterstitial:onLoad");
    }

    @Override
    public void onNoAd(String s, InterstitialAd interstitialAd) {
        if (this.listener != null) {
            listener.onAdLoadFailed(activity, new MediationError("VKInterstitial:onAdFailedToLoad errorCode:" + s));
        }
        AdLogger.getInstance().log(activity, "VKInterstitial:onNoAd");
    }

    @Override
    public void onVideoCompleted(InterstitialAd interstitialAd) {
        AdLogger.getInstance().log(activity, "VKInterstitial:onVideoCompleted");
    }
}
