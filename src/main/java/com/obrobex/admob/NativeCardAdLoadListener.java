package com.obrobex.admob;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import unnamed.AdErrorInfo;
import unnamed.AdLog;
import unnamed.MediationAd;

class NativeCardAdLoadListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

	final AdmobNativeCard owner;
	final Activity activity;

	NativeCardAdLoadListener(AdmobNativeCard owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
		// The ad is kept on the owner before the view is built, so it stays set even when building
		// fails.
		this.owner.nativeAd = unifiedNativeAd;
		AdLog.getInstance().log(this.activity, "AdmobNativeCard:onUnifiedNativeAdLoaded");
		View adView = AdmobNativeCard.access$3200(owner, activity, owner.viewConfig, unifiedNativeAd);
		// A null view from access$3200 is reported as a load failure, not as a load.
		if (adView != null) {
			MediationAd.Listener listener = this.owner.listener;
			if (listener != null) {
				listener.onAdLoaded(this.activity, adView);
			}
		} else {
			MediationAd.Listener listener = this.owner.listener;
			if (listener != null) {
				listener.onAdLoadFailed(this.activity, new AdErrorInfo("AdmobNativeCard:getAdView return null"));
			}

		}
	}
}
