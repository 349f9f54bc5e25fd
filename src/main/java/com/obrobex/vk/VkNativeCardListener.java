/*
 * Relays myTarget native ad callbacks to the mediation listener. On load it asks the owning
 * VkNativeCardAd to build the view, then reports either that view or a getAdView failure. A no-ad
 * result becomes a load failure carrying the SDK reason, and a show becomes a display event.
 * Clicks are passed on, and video events are only logged.
 */
package com.obrobex.vk;

import android.app.Activity;
import android.view.View;

import com.my.target.nativeads.NativeAd;
import com.my.target.nativeads.banners.NativePromoBanner;

import unnamed.AdLogger;
import unnamed.Mediation;
import unnamed.MediationError;

class VkNativeCardListener implements NativeAd.NativeAdListener {
    final VkNativeCardAd owner;
    final Activity activity;
    final Mediation.MediationListener listener;

    VkNativeCardListener(VkNativeCardAd owner, Activity activity, Mediation.MediationListener listener) {
        this.owner = owner;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onClick(NativeAd nativeAd) {
        AdLogger.getInstance().log(activity, "VKNativeCard:onClick");

        if (listener != null) {
            listener.onAdClicked(activity);
        }
    }

    @Override
    public void onLoad(NativePromoBanner nativePromoBanner, NativeAd nativeAd) {
        // The view is built before the listener check, so createAdView registers the views with
        // the SDK even when no listener exists.
        View view = owner.createAdView(activity);
        if (listener != null) {
            if (view != null) {
                listener.onAdLoaded(activity, view);
                // Logged only on success; a failed build gets no log line here, though
                // createAdView logs any exception it catches.
                AdLogger.getInstance().log(activity, "VKNativeCard:onLoad");
            } else {
                listener.onAdLoadFailed(activity, new MediationError("VKNativeCard:getAdView failed"));
            }
        }
    }

    @Override
    public void onNoAd(String reason, NativeAd nativeAd) {
        // The reason is both logged and put into the error message, so reason "no ads" gives
        // "VKNativeCard:onError no ads".
        AdLogger.getInstance().log(activity, "VKNativeCard:onError " + reason);

        if (listener != null) {
            listener.onAdLoadFailed(activity, new MediationError("VKNativeCard:onError " + reason));
        }
    }

    @Override
    public void onShow(NativeAd nativeAd) {
        AdLogger.getInstance().log(activity, "VKNativeCard:onShow");
        if (listener != null) {
            listener.onAdDisplayed(activity);
        }
    }

    @Override
    public void onVideoComplete(NativeAd nativeAd) {
        AdLogger.getInstance().log(activity, "VKNativeCard:onVideoComplete");
    }

    @Override
    public void onVideoPause(NativeAd nativeAd) {
        AdLogger.getInstance().log(activity, "VKNativeCard:onVideoPause");

    }

    @Override
    public void onVideoPlay(NativeAd nativeAd) {
        AdLogger.getInstance().log(activity, "VKNativeCard:onVideoPlay");
    }
}
