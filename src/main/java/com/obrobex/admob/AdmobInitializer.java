/*
 * Initializes the Mobile Ads SDK and reports the outcome through InitCallback2. Only one
 * initialization may run at a time. The two static flags are shared with InitCompleteListener,
 * which clears initializing and sets initialized when the SDK finishes. The class also exposes the
 * class names of the Admob adapters as strings.
 */
package com.obrobex.admob;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

public class AdmobInitializer {


	public static final String bannerClassName = AdmobBanner.class.getName();
	public static final String nativeBannerClassName = AdmobNativeBanner.class.getName();
	public static final String nativeCardClassName = AdmobNativeCard.class.getName();
	public static final String interstitialClassName = AdmobInterstitial.class.getName();
	public static final String marketLauncherClassName = MarketLauncher.class.getName();

	static boolean initializing = false;
	static boolean initialized = false;

	public static void initialize(Context context, InitCallback2 callback) {
		// A call made while another is still running gets onResult(false) at once instead of
		// waiting.
		if (!initializing) {
			initializing = true;
		} else {
			if (callback != null) {
				callback.onResult(false);
			}
			return;
		}
		if(!initialized) {
			try {
				MobileAds.initialize(context.getApplicationContext(), new InitCompleteListener(callback));
			} catch(Throwable e) {
				e.printStackTrace();
				initializing = false;
				if(callback != null) {
					callback.onResult(false);
				}
			}
		} else {
			// Already initialized: answers true straight away without calling the SDK.
			initializing = false;
			if(callback != null) {
				callback.onResult(true);
			}
		}
	}

}
