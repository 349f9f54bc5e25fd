/*
 * Runs on the UI thread after Admob initialization: on success it starts the interstitial load,
 * and otherwise it reports a load failure.
 */
package com.obrobex.admob;

import unnamed.MediationError;
import unnamed.Mediation;

class InterstitialInitTask implements Runnable {

	final InterstitialInitCallback wrapper;
	final boolean success;

	InterstitialInitTask(InterstitialInitCallback wrapper, boolean success) {
		this.wrapper = wrapper;
		this.success = success;
	}

	@Override
	public void run() {
		if (success) {
			AdmobInterstitial interstitial = this.wrapper.interstitial;
			// The ad config is read from the interstitial when the task runs, not captured when
			// the callback was created.
			interstitial.startLoadAd(wrapper.activity, interstitial.adConfig);
		} else {
			Mediation.MediationListener listener = this.wrapper.listener;
			if (listener != null) {
				// False arrives both when another initialization is still running and when setup
				// threw, so the message covers both cases.
				listener.onAdLoadFailed(this.wrapper.activity, new MediationError("AdmobInterstitial:Admob has not been inited or is initing"));
			}

		}
	}
}
