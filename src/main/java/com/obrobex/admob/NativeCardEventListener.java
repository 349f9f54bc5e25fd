/*
 * Relays the non-load events of an AdmobNativeCard to its mediation listener: a load failure with
 * the AdMob error code, an impression as displayed and a click as clicked. Each event re-reads
 * owner.listener, so events after destroy sets it to null are dropped.
 */
package com.obrobex.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;

import unnamed.AdLogger;
import unnamed.Mediation;
import unnamed.MediationError;

/**
 * Forwards the AdMob native card's load failure, impression and click to owner.listener.
 */
class NativeCardEventListener extends AdListener {

	final AdmobNativeCard owner;
	final Activity activity;

	NativeCardEventListener(AdmobNativeCard owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		super.onAdFailedToLoad(errorCode);
		AdLogger.getInstance().log(this.activity, "AdmobNativeCard:onAdFailedToLoad");
		Mediation.MediationListener listener = this.owner.listener;
		if (listener != null) {
			// For example error code 3 gives "AdmobNativeCard:onAdFailedToLoad errorCode:3".
			listener.onAdLoadFailed(this.activity, new MediationError("AdmobNativeCard:onAdFailedToLoad errorCode:" + errorCode));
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
		AdLogger.getInstance().log(this.activity, "AdmobNativeCard:onAdClicked");
		Mediation.MediationListener listener = this.owner.listener;
		if (listener != null) {
			listener.onAdClicked(this.activity);
		}
	}
}
