/*
 * Relays AdMob events of an AdmobBanner to the mediation listener that banner holds, reading
 * owner.listener fresh on each event so that once it is null later events are dropped. A load
 * hands over owner.adView, a failure wraps the AdMob error code, an impression counts as
 * displayed, and an opened ad counts as a click.
 */
package com.obrobex.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;

import unnamed.AdLogger;
import unnamed.Mediation;
import unnamed.MediationError;

/**
 * Forwards AdMob banner events to owner.listener; a loaded banner hands over the AdView itself.
 */
class BannerAdListener extends AdListener {

	final AdmobBanner owner;
	final Activity activity;

	BannerAdListener(AdmobBanner owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
		AdLogger.getInstance().log(this.activity, "AdmobBanner:onAdLoaded");
		Mediation.MediationListener listener = this.owner.listener;
		if (listener != null) {
			// The banner's own AdView is the loaded view; this listener builds nothing.
			listener.onAdLoaded(this.activity, this.owner.adView);
		}
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		super.onAdFailedToLoad(errorCode);
		AdLogger.getInstance().log(this.activity, "AdmobBanner:onAdFailedToLoad");
		Mediation.MediationListener listener = this.owner.listener;
		if (listener != null) {
			// For example error code 3 gives the message "AdmobBanner:onAdFailedToLoad
			// errorCode:3".
			listener.onAdLoadFailed(this.activity, new MediationError("AdmobBanner:onAdFailedToLoad errorCode:" + errorCode));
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
	public void onAdOpened() {
		// A banner opens its landing page when tapped.
		super.onAdOpened();
		Mediation.MediationListener listener = this.owner.listener;
		if (listener != null) {
			listener.onAdClicked(this.activity);
		}
	}
}
