/*
 * Loads and shows one AdMob interstitial for the mediation layer. load checks its inputs, stores
 * the listener, config and unit id, and hands off to AdmobInitializer with an
 * InterstitialInitCallback; startLoadAd then builds the InterstitialAd and sends its events to an
 * InterstitialAdListener. show checks isLoaded, then lets AdHelper.showAdLoading run first,
 * passing this instance and the ShowListener on in an AdmobAdapterCallback. interstitialAd and
 * listener are the state shared with those callbacks, and the synchronized methods guard
 * interstitialAd against cleanUp and destroy.
 */
package com.obrobex.admob;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import unnamed.AdConfig;
import unnamed.AdHelper;
import unnamed.AdLogger;
import unnamed.InterstitialMediation;
import unnamed.Mediation;
import unnamed.MediationError;
import unnamed.MediationRequest;

/**
 * AdMob interstitial: initializes MobileAds, loads the unit of the config id and shows it after the AdHelper notice.
 */
public class AdmobInterstitial extends InterstitialMediation {

	/**
	 * Read through this instance by the callbacks; set only after load's checks pass, and set to
	 * null by destroy.
	 */
	Mediation.MediationListener listener;
	AdConfig adConfig;
	/**
	 * Null until startLoadAd builds it, and null again after cleanUp or destroy; isLoaded treats
	 * null as not loaded.
	 */
	InterstitialAd interstitialAd;
	String unitId;

	@Override
	public void load(Activity activity, MediationRequest request, Mediation.MediationListener listener) {
		AdLogger.getInstance().log(activity, "AdmobInterstitial:load");
		// A null listener cannot be told of the failure, so it throws; any other missing input is
		// reported through the listener, with activity possibly null.
		if (activity == null || request == null || request.getAdConfig() == null || listener == null) {
			if (listener == null) {
				throw new IllegalArgumentException("AdmobInterstitial:Please check MediationListener is right.");
			}
			listener.onAdLoadFailed(activity, new MediationError("AdmobInterstitial:Please check params is right."));
			return;
		}
		this.listener = listener;
		this.adConfig = request.getAdConfig();
		this.unitId = this.adConfig.getId();
		// No ad is requested here; the request waits for the init callback.
		AdmobInitializer.initialize(activity, new InterstitialInitCallback(this, activity, listener));
	}

	/**
	 * Runs on the UI thread once MobileAds is ready.
	 */
	void startLoadAd(Activity activity, AdConfig config) {
		try {
			this.interstitialAd = new InterstitialAd(activity.getApplicationContext());
			this.interstitialAd.setAdUnitId(config.getId());
			this.interstitialAd.setAdListener(new InterstitialAdListener(this, activity));
			this.interstitialAd.loadAd(new AdRequest.Builder().build());
		} catch (Throwable e) {
			// Any throw while building or requesting becomes a load failure; the listener may
			// already be null if destroy ran first.
			if (this.listener != null) {
				this.listener.onAdLoadFailed(activity, new MediationError("AdmobInterstitial:load exception, please check log"));
			}
			AdLogger.getInstance().logException(activity, e);
		}
	}

	@Override
	public synchronized boolean isLoaded() {
		return this.interstitialAd != null && this.interstitialAd.isLoaded();
	}

	@Override
	public synchronized void show(Context context, InterstitialMediation.ShowListener listener) {
		if (!isLoaded()) {
			if (listener != null) {
				listener.onShowResult(false);
			}
			return;
		}
		// The ShowListener is not answered here but handed on with this instance, so its result
		// comes later.
		AdHelper.showAdLoading(context, new AdmobAdapterCallback(this, listener));
	}

	/**
	 * The show step after the AdHelper notice; reports false when the ad is gone or show() throws.
	 */
	synchronized void showAd(InterstitialMediation.ShowListener listener) {
		boolean result = false;
		try {
			// Checked again because the ad may have been cleaned up or destroyed while the notice
			// ran.
			if (isLoaded()) {
				this.interstitialAd.show();
				result = true;
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		if (listener != null) {
			listener.onShowResult(result);
		}
	}

	/**
	 * An interstitial shows once: after it opened it is dropped, so isLoaded() turns false.
	 */
	synchronized void cleanUp() {
		this.interstitialAd = null;
	}

	@Override
	public synchronized void destroy(Activity activity) {
		if (this.interstitialAd != null) {
			// Detaching the AdMob listener keeps late events of this ad from reaching this
			// instance.
			this.interstitialAd.setAdListener(null);
		}
		cleanUp();
		this.listener = null;
		AdLogger.getInstance().log(activity, "AdmobInterstitial:destroy");
	}

	@Override
	public String getAdName() {
		return "AdmobInterstitial@" + formatId(this.unitId);
	}
}
