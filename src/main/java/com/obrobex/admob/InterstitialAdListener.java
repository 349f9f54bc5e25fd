/*
 * Maps Admob interstitial ad events onto the owner's mediation listener and onto the log. Each
 * event reads the listener from the owner at that moment, so nothing is forwarded while it is
 * null. Closing and opening both end with the owner's cleanUp.
 */
package com.obrobex.admob;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;

import unnamed.MediationError;
import unnamed.AdLogger;
import unnamed.Mediation;

class InterstitialAdListener extends AdListener {

	final AdmobInterstitial owner;
	final Activity activity;

	InterstitialAdListener(AdmobInterstitial owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void onAdClosed() {
		super.onAdClosed();
		Mediation.MediationListener listener = this.owner.listener;
		if (listener != null) {
			listener.onAdClosed(this.activity);
		}

		AdLogger.getInstance().log(this.activity, "AdmobInterstitial:onAdClosed");
		// cleanUp comes after the listener is told, so the close is reported first.
		this.owner.cleanUp();
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		super.onAdFailedToLoad(errorCode);
		Mediation.MediationListener listener = this.owner.listener;
		if (listener != null) {
			// The numeric error code is passed on only in the message text.
			listener.onAdLoadFailed(this.activity, new MediationError("AdmobInterstitial:onAdFailedToLoad errorCode:" + errorCode));
		}

		AdLogger.getInstance().log(this.activity, "AdmobInterstitial:onAdFailedToLoad");
	}

	@Override
	public void onAdImpression() {
		// Adds nothing beyond the base behaviour; impressions are not forwarded.
		super.onAdImpression();
	}

	@Override
	public void onAdLeftApplication() {
		// Leaving the app is reported to the mediation listener as a click.
		super.onAdLeftApplication();
		AdLogger.getInstance().log(this.activity, "AdmobInterstitial:onAdLeftApplication");
		Mediation.MediationListener listener = this.owner.listener;
		if (listener != null) {
			listener.onAdClicked(this.activity);
		}

	}

	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
		Mediation.MediationListener listener = this.owner.listener;
		if (listener != null) {
			// An interstitial has no view to hand over, so the view argument is null.
			listener.onAdLoaded((Context) this.activity, (View) null);
		}

		AdLogger.getInstance().log(this.activity, "AdmobInterstitial:onAdLoaded");
	}

	@Override
	public void onAdOpened() {
		super.onAdOpened();
		AdLogger.getInstance().log(this.activity, "AdmobInterstitial:onAdOpened");
		Mediation.MediationListener listener = this.owner.listener;
		if (listener != null) {
			listener.onAdDisplayed(this.activity);
		}

		// cleanUp runs here as well as on close, right after the display is reported.
		this.owner.cleanUp();
	}
}
