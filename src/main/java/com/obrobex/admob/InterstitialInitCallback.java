/*
 * Bridges the initializer's result to an interstitial load: it keeps the interstitial, activity
 * and listener, and hands the result to an InterstitialInitTask.
 */
package com.obrobex.admob;

import android.app.Activity;

import unnamed.Mediation;

class InterstitialInitCallback implements InitCallback2 {

	final AdmobInterstitial interstitial;
	final Activity activity;
	final Mediation.MediationListener listener;

	InterstitialInitCallback(AdmobInterstitial interstitial, Activity activity, Mediation.MediationListener listener) {
		this.interstitial = interstitial;
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public void onResult(final boolean success) {
		// Posted to the activity's UI thread, so the load or the failure report runs there
		// whichever thread delivers the result.
		this.activity.runOnUiThread(new InterstitialInitTask(this, success));
	}
}
