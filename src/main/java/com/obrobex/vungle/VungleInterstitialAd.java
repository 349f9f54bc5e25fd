/*
 * Loads and shows a Vungle interstitial placement for the mediation layer. load checks its inputs,
 * stores config, placement id, listener and activity, reads "app_id" from the server params and
 * hands off to VungleInitHelper with a VungleInterstitialInitListener. Readiness is not kept in a
 * field: isLoaded asks Vungle each time, and show plays through a VunglePlayCallback bound to this
 * instance. destroy only drops the listener and activity references.
 */
package com.obrobex.vungle;

import android.app.Activity;
import android.content.Context;

import com.vungle.warren.Vungle;

import unnamed.AdConfig;
import unnamed.AdLogger;
import unnamed.InterstitialMediation;
import unnamed.Mediation;
import unnamed.MediationError;
import unnamed.MediationRequest;

/**
 * Vungle interstitial: initializes Vungle with the "app_id" server param, loads the placement of the config id.
 */
public class VungleInterstitialAd extends InterstitialMediation {

    /**
     * The mediation AdConfig, not com.vungle.warren.AdConfig.
     */
    AdConfig serverParams;
    Mediation.MediationListener listener;
    Activity activity;
    String slotId;

    @Override
    public void load(Activity activity, MediationRequest request, Mediation.MediationListener listener) {
        AdLogger.getInstance().log(activity, "VungleInterstitial:load");
        if (activity == null || request == null || request.getAdConfig() == null || listener == null) {
            if (listener == null) {
                throw new IllegalArgumentException("VungleInterstitial:Please check MediationListener is right.");
            }
            listener.onAdLoadFailed(activity, new MediationError("VungleInterstitial:Please check params is right."));
            return;
        }
        this.serverParams = request.getAdConfig();
        this.slotId = this.serverParams.getId();
        this.listener = listener;
        this.activity = activity;
        // A missing params bundle or key yields null, which is still passed to VungleInitHelper.
        String appId = this.serverParams.getParams() == null ? null : this.serverParams.getParams().getString("app_id");
        VungleInitHelper.initialize(activity, appId, new VungleInterstitialInitListener(this, activity, listener));
    }

    @Override
    public synchronized boolean isLoaded() {
        try {
            // slotId stays null when load never ran or rejected its inputs, so it is checked
            // first; any throw from Vungle counts as not loaded.
            return this.slotId != null && Vungle.isInitialized() && Vungle.canPlayAd(this.slotId);
        } catch (Throwable t) {
            return false;
        }
    }

    @Override
    public synchronized void show(Context context, InterstitialMediation.ShowListener listener) {
        boolean result = false;
        try {
            if (isLoaded()) {
                // true means playAd returned without throwing, not that the ad appeared; no play
                // config is passed.
                Vungle.playAd(this.slotId, null, new VunglePlayCallback(this));
                result = true;
            }
        } catch (Throwable t) {
            AdLogger.getInstance().logException(context, t);
        }
        if (listener != null) {
            listener.onShowResult(result);
        }
    }

    @Override
    public synchronized void destroy(Activity activity) {
        this.listener = null;
        this.activity = null;
        // Logs with the parameter, since the field was just set to null.
        AdLogger.getInstance().log(activity, "VungleInterstitial:destroy");
    }

    @Override
    public String getAdName() {
        return "VungleInterstitial@" + formatId(this.slotId);
    }
}
