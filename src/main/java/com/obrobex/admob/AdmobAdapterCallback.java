package com.obrobex.admob;

import unnamed.AdHelper;
import unnamed.InterstitialMediationAd;

class AdmobAdapterCallback implements AdHelper.Callback {

	final AdmobInterstitial owner;
	final InterstitialMediationAd.Callback listener;

	AdmobAdapterCallback(AdmobInterstitial owner, InterstitialMediationAd.Callback listener) {
		this.owner = owner;
		this.listener = listener;
	}

	/**
	 * When the AdHelper work completes, owner and listener are passed on to
	 * AdmobInterstitial.access$3300.
	 */
	@Override
	public void onComplete() {
		AdmobInterstitial.access$3300(this.owner, this.listener);
	}
}
