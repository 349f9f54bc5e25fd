package com.obrobex.admob;

import unnamed.AdHelper;
import unnamed.InterstitialMediation;

class AdmobAdapterCallback implements AdHelper.Callback {

	final AdmobInterstitial owner;
	final InterstitialMediation.ShowListener listener;

	AdmobAdapterCallback(AdmobInterstitial owner, InterstitialMediation.ShowListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	/**
	 * When the AdHelper work completes, owner and listener are passed on to
	 * AdmobInterstitial.showAd.
	 */
	@Override
	public void onComplete() {
		this.owner.showAd(this.listener);
	}
}
