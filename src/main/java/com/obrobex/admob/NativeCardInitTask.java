/*
 * On the UI thread, starts the native card load after initialization succeeds, or otherwise
 * reports a failure to the stored listener.
 */
package com.obrobex.admob;

import unnamed.MediationError;
import unnamed.Mediation;

class NativeCardInitTask implements Runnable {

	final NativeCardInitCallback owner;
	final boolean success;

	NativeCardInitTask(NativeCardInitCallback owner, boolean success) {
		this.owner = owner;
		this.success = success;
	}

	@Override
	public void run() {
		if (success) {
			AdmobNativeCard nativeCard = this.owner.owner;
			// Uses the card's adConfig as it stands when the task runs.
			nativeCard.startLoadAd(owner.activity, nativeCard.adConfig);
		} else {
			Mediation.MediationListener listener = this.owner.listener;
			if (listener != null) {
				// Reports to the listener captured in the callback, not to the card's current one.
				listener.onAdLoadFailed(this.owner.activity, new MediationError("AdmobNativeCard:Admob has not been inited or is initing"));
			}

		}
	}
}
