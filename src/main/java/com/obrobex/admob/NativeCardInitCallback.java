/*
 * Carries an AdmobNativeCard, its activity and its listener from the initializer's result to a
 * NativeCardInitTask.
 */
package com.obrobex.admob;

import android.app.Activity;

import unnamed.Mediation;

class NativeCardInitCallback implements InitCallback2 {

	final AdmobNativeCard owner;
	final Activity activity;
	final Mediation.MediationListener listener;

	NativeCardInitCallback(AdmobNativeCard owner, Activity activity, Mediation.MediationListener listener) {
		this.owner = owner;
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public void onResult(final boolean success) {
		// Moves the result onto the activity's UI thread before any load starts.
		this.activity.runOnUiThread(new NativeCardInitTask(this, success));
	}
}
