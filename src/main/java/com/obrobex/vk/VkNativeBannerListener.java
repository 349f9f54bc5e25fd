/*
 * Relays myTarget native banner events to a mediation listener fixed at construction. A load asks
 * owner.createAdView for the view and reports it, or a failure when it is null; no ad reports the
 * reason string; click and show become clicked and displayed. Unlike the AdMob listeners it holds
 * its own listener reference, so it does not see later changes to any listener of the owner.
 */
package com.obrobex.vk;

import android.app.Activity;
import android.view.View;

import com.my.target.nativeads.NativeBannerAd;
import com.my.target.nativeads.banners.NativeBanner;

import unnamed.AdLogger;
import unnamed.Mediation;
import unnamed.MediationError;

/**
 * Builds the banner view on load and forwards myTarget native banner events to the listener.
 */
class VkNativeBannerListener implements NativeBannerAd.NativeBannerAdListener {
    final VkNativeBannerAd owner;
    final Activity activity;
    /**
     * Never null-checked here, so the caller must pass a non-null listener.
     */
    final Mediation.MediationListener listener;

    VkNativeBannerListener(VkNativeBannerAd owner, Activity activity, Mediation.MediationListener listener) {
        this.owner = owner;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onLoad(NativeBanner banner, NativeBannerAd nativeBannerAd) {
        // The view is built from the owner's state given only the activity.
        View view = owner.createAdView(activity);
        if (view != null) {
            AdLogger.getInstance().log(activity, "VKNativeBanner:onLoad");
            listener.onAdLoaded(activity, view);
        } else {
            // A null view becomes a load failure even though myTarget reported a load.
            listener.onAdLoadFailed(activity, new MediationError("VKNativeBanner:getAdView failed"));
        }
    }

    @Override
    public void onNoAd(String reason, NativeBannerAd nativeBannerAd) {
        AdLogger.getInstance().log(activity, "VKNativeBanner:onError " + reason);
        listener.onAdLoadFailed(activity, new MediationError("VKNativeBanner:onError " + reason));
    }

    @Override
    public void onClick(NativeBannerAd nativeBannerAd) {
        AdLogger.getInstance().log(activity, "VKNativeBanner:onClick");
        listener.onAdClicked(activity);
    }

    @Override
    public void onShow(NativeBannerAd nativeBannerAd) {
        listener.onAdDisplayed(activity);
    }
}
