/*
 * Wraps a myTarget interstitial as an InterstitialMediation. load checks its arguments, applies
 * consent, builds the SDK ad from the config id parsed as an integer slot, and hands its events to
 * a VkInterstitialListener. That listener sets the loaded flag on success, and both isLoaded and
 * show read that flag. show tells its ShowListener whether the SDK show ran without throwing.
 * destroy detaches the listener and releases the ad.
 */
package com.obrobex.vk;

import android.app.Activity;
import android.content.Context;

import com.my.target.ads.InterstitialAd;

import unnamed.AdConfig;
import unnamed.AdLogger;
import unnamed.InterstitialMediation;
import unnamed.Mediation;
import unnamed.MediationError;
import unnamed.MediationRequest;

public class VkInterstitialAd extends InterstitialMediation {

    InterstitialAd ad;
    AdConfig serverParams;
    String slotId;

    boolean loaded = false;

    @Override
    public void load(Activity activity, MediationRequest request, Mediation.MediationListener listener) {
        AdLogger.getInstance().log(activity, "VKInterstitial:load");
        // A missing listener cannot be told of the failure, so it throws; any other missing
        // argument is reported through onAdLoadFailed instead.
        if (activity == null || request == null || request.getAdConfig() == null || listener == null) {
            if (listener == null) {
                throw new IllegalArgumentException("VKInterstitial:Please check MediationListener is right.");
            }
            listener.onAdLoadFailed(activity, new MediationError("VKInterstitial:Please check params is right."));
            return;
        }

        VkAdapterHelper.applyUserConsent(activity);

        this.serverParams = request.getAdConfig();
        try {
            this.slotId = this.serverParams.getId();
            // A non-numeric id throws NumberFormatException here, and the catch below turns it
            // into a load failure rather than letting it reach the caller.
            this.ad = new InterstitialAd(Integer.parseInt(this.serverParams.getId()), activity.getApplicationContext());
            this.ad.setListener(new VkInterstitialListener(this, listener, activity));
            this.ad.load();
        } catch (Throwable e) {
            if (listener != null) {
                listener.onAdLoadFailed(activity, new MediationError("VKInterstitial:load exception, please check log"));
            }
            AdLogger.getInstance().logException(activity, e);
        }
    }


    @Override
    public synchronized boolean isLoaded() {
        return this.ad != null && loaded;
    }

    @Override
    public synchronized void show(Context context, InterstitialMediation.ShowListener listener) {
        // Stays false when there is no ad, when the ad has not loaded, or when show throws, so the
        // ShowListener hears false in all of those cases.
        boolean result = false;
        try {
            if (this.ad != null && loaded) {
                this.ad.show();
                result = true;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        if (listener != null) {
            listener.onShowResult(result);
        }
    }


    @Override
    public synchronized void destroy(Activity activity) {
        try {
            if (this.ad != null) {
                // The listener is cleared before destroy, so the SDK has no listener to call
                // during or after the release.
                this.ad.setListener(null);
                this.ad.destroy();
                this.ad = null;
            }
            AdLogger.getInstance().log(activity, "VKInterstitial:destroy");
        } catch (Throwable e) {
            AdLogger.getInstance().logException(activity, e);
        }
    }

    @Override
    public String getAdName() {
        return "VKInterstitial@" + formatId(this.slotId);
    }

}
