/*
 * Acts as both load listener and event listener of an AdMob native banner. An arriving ad is
 * stored on owner.nativeAd and turned into a view by owner.createAdView; the view, or a failure
 * when it is null, then goes to owner.listener. Load failure, impression and click are forwarded
 * the same way, each re-reading owner.listener so nothing is sent once it is null.
 */
package com.obrobex.admob;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import unnamed.AdLogger;
import unnamed.Mediation;
import unnamed.MediationError;

/**
 * Builds the AdMob native banner's view when the ad loads and forwards its events to owner.listener.
 */
class NativeBannerListener extends AdListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

	final AdmobNativeBanner owner;
	final Activity activity;

	NativeBannerListener(AdmobNativeBanner owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
		// Stored before the view is built and before the listener check, so the owner keeps the ad
		// even when the view fails or no listener is left.
		this.owner.nativeAd = unifiedNativeAd;
		AdLogger.getInstance().log(this.activity, "AdmobNativeBanner:onUnifiedNativeAdLoaded");
		View adView = this.owner.createAdView(this.activity, unifiedNativeAd);
		Mediation.MediationListener listener = this.owner.listener;
		if (listener == null) {
			// With no listener the view is built but dropped.
			return;
		}
		if (adView != null) {
			listener.onAdLoaded(this.activity, adView);
		} else {
			// A null view becomes a load failure even though AdMob reported a load.
			listener.onAdLoadFailed(this.activity, new MediationError("AdmobNativeBanner:getAdView return null"));
		}
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		super.onAdFailedToLoad(errorCode);
		AdLogger.getInstance().log(this.activity, "AdmobNativeBanner:onAdFailedToLoad");
		Mediation.MediationListener listener = this.owner.listener;
		if (listener != null) {
			listener.onAdLoadFailed(this.activity, new MediationError("AdmobNativeBanner:onAdFailedToLoad errorCode:" + errorCode));
		}
	}

	@Override
	public void onAdImpression() {
		super.onAdImpression();
		Mediation.MediationListener listener = this.owner.listener;
		if (listener != null) {
			listener.onAdDisplayed(this.activity);
		}
	}

	@Override
	public void onAdClicked() {
		super.onAdClicked();
		Mediation.MediationListener listener = this.owner.listener;
		if (listener != null) {
			listener.onAdClicked(this.activity);
		}
	}
}
