/*
 * Serves one Vungle banner load as init, load and play callback at once. onResult starts
 * Banners.loadBanner for owner.slotId at BANNER size once Vungle is initialized; onAdLoad asks
 * owner.createAdView for the view, passing this object along, and reports it. The loaded flag is
 * the only state: it splits errors into load failures before a view is delivered and logged-only
 * ones after. Every report re-reads owner.listener and is skipped when it is null.
 */
package com.obrobex.vungle;

import android.app.Activity;
import android.view.View;

import com.vungle.warren.AdConfig;
import com.vungle.warren.Banners;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import unnamed.AdLogger;
import unnamed.Mediation;
import unnamed.MediationError;

/**
 * Drives a Vungle banner: after init loads the placement, after the load builds the view, and reports clicks.
 */
class VungleBannerCallback implements VungleInitCallback, LoadAdCallback, PlayAdCallback {
    final VungleBannerAd owner;
    final Activity activity;
    /**
     * Set once a view is delivered and never reset, so one instance serves one load.
     */
    boolean loaded;

    VungleBannerCallback(VungleBannerAd owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success) {
        try {
            // Both the init result and Vungle's own state must agree before the load is requested.
            if (success && Vungle.isInitialized()) {
                Banners.loadBanner(owner.slotId, AdConfig.AdSize.BANNER, this);
            } else {
                fail("VungleBanner: not init");
            }
        } catch (Throwable e) {
            // Any throw from the check or the load request is reported as a load failure.
            AdLogger.getInstance().logException(activity, e);
            fail("VungleBanner: load exception, please check log");
        }
    }

    @Override
    public void onAdLoad(String placementId) {
        // A null view reports a failure but leaves loaded false, so a later error reports a
        // failure again.
        View view = owner.createAdView(activity, this);
        if (view == null) {
            fail("VungleBanner: getBanner failed");
            return;
        }
        loaded = true;
        Mediation.MediationListener listener = owner.listener;
        if (listener != null) {
            listener.onAdLoaded(activity, view);
        }
    }

    /**
     * A load error and a play error arrive here alike; only one before the load counts as a failed load.
     */
    @Override
    public void onError(String placementId, VungleException exception) {
        AdLogger.getInstance().log(activity, "VungleBanner:onError " + exception);
        // Example: an error after onAdLoad set loaded to true is only logged.
        if (!loaded) {
            fail("VungleBanner:onError " + exception);
        }
    }

    @Override
    public void onAdStart(String placementId) {
        Mediation.MediationListener listener = owner.listener;
        if (listener != null) {
            listener.onAdDisplayed(activity);
        }
    }

    @Override
    public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
        Mediation.MediationListener listener = owner.listener;
        // Only an ended ad whose call to action was tapped counts as a click; completion alone
        // reports nothing.
        if (isCTAClicked && listener != null) {
            listener.onAdClicked(activity);
        }
    }

    /**
     * The one path for load failures in this class; does nothing without a listener.
     */
    private void fail(String message) {
        Mediation.MediationListener listener = owner.listener;
        if (listener != null) {
            listener.onAdLoadFailed(activity, new MediationError(message));
        }
    }
}
