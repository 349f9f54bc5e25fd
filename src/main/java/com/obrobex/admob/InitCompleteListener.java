/*
 * Receives the SDK's completion and records it in AdmobInitializer's shared flags before telling
 * the caller.
 */
package com.obrobex.admob;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

final class InitCompleteListener
		implements OnInitializationCompleteListener {

	final InitCallback2 callback;

	InitCompleteListener(InitCallback2 callback) {
		this.callback = callback;
	}

	@Override
	public void onInitializationComplete(InitializationStatus status) {
		// The status is not inspected, so completion always counts as success. The flags are set
		// before the callback, so code it triggers already sees the SDK as initialized.
		AdmobInitializer.initializing = false;
		AdmobInitializer.initialized = true;
		if (callback != null) {
			callback.onResult(true);
		}
	}
}
