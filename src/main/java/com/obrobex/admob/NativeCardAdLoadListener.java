/*
 * Receives a loaded unified native ad for AdmobNativeCard, has the card build its view, and
 * reports the result to the card's mediation listener.
 */
package com.obrobex.admob;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import unnamed.MediationError;
import unnamed.AdLogger;
import unnamed.Mediation;

class NativeCardAdLoadListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

	final AdmobNativeCard owner;
	final Activity activity;

	NativeCardAdLoadListener(AdmobNativeCard owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
		// Stored on the card before the view is built, so the card holds the ad even when building
		// fails.
		this.owner.nativeAd = unifiedNativeAd;
		AdLogger.getInstance().log(this.activity, "AdmobNativeCard:onUnifiedNativeAdLoaded");
		// Built with the card's viewConfig as it stands when the callback arrives.
		View adView = owner.createAdView(activity, owner.viewConfig, unifiedNativeAd);
		// A null view from createAdView is reported as a load failure, not as a load.
		if (adView != null) {
			// The listener is read from the card at callback time; if it is null, the outcome is
			// dropped.
			Mediation.MediationListener listener = this.owner.listener;
			if (listener != null) {
				listener.onAdLoaded(this.activity, adView);
			}
		} else {
			Mediation.MediationListener listener = this.owner.listener;
			if (listener != null) {
				listener.onAdLoadFailed(this.activity, new MediationError("AdmobNativeCard:getAdView return null"));
			}

		}
	}
}
