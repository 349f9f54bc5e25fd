/*
 * Adapts a Vungle banner placement to BannerMediation. load checks its arguments, stores the
 * listener and placement id, then hands control to VungleInitHelper with a VungleBannerCallback.
 * createAdView later confirms the placement can play, fetches the banner with that callback and
 * wraps it in a root layout. destroy releases the banner and drops the listener.
 */
package com.obrobex.vungle;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralavia.videodownloaderforinstagram.R;
import com.vungle.warren.AdConfig;
import com.vungle.warren.Banners;
import com.vungle.warren.VungleBanner;

import unnamed.AdLogger;
import unnamed.BannerMediation;
import unnamed.Mediation;
import unnamed.MediationError;
import unnamed.MediationRequest;

/**
 * Vungle banner: initializes Vungle with the "app_id" server param, loads the banner placement of the config id and
 * hands it over inside the banner root layout.
 */
public class VungleBannerAd extends BannerMediation {

    String slotId;
    String adMarkup = "";
    int rootLayoutId = R.layout.ad_native_banner_root;

    /**
     * Set only after the argument checks pass, and cleared by destroy.
     */
    Mediation.MediationListener listener;
    VungleBanner banner;

    @Override
    public void load(Activity activity, MediationRequest request, Mediation.MediationListener listener) {
        AdLogger.getInstance().log(activity, "VungleBanner:load");
        if (activity == null || request == null || request.getAdConfig() == null || listener == null) {
            if (listener == null) {
                throw new IllegalArgumentException("VungleBanner:Please check MediationListener is right.");
            }
            listener.onAdLoadFailed(activity, new MediationError("VungleBanner:Please check params is right."));
            return;
        }
        this.listener = listener;
        this.slotId = request.getAdConfig().getId();
        // A missing params bundle gives a null app id, which is still passed to the init helper.
        String appId = request.getAdConfig().getParams() == null ? null : request.getAdConfig().getParams().getString("app_id");
        VungleInitHelper.initialize(activity, appId, new VungleBannerCallback(this, activity));
    }

    /**
     * The loaded banner inside the root layout, or null when it cannot be played.
     */
    synchronized View createAdView(Activity activity, VungleBannerCallback callback) {
        // Checked first, so getBanner is only asked for a placement that can play at BANNER size.
        if (!Banners.canPlayAd(slotId, AdConfig.AdSize.BANNER)) {
            return null;
        }
        // Kept in a field so that destroy can release it, even though the root view goes to the
        // caller.
        banner = Banners.getBanner(slotId, AdConfig.AdSize.BANNER, callback);
        if (banner == null) {
            return null;
        }
        ViewGroup root = (ViewGroup) LayoutInflater.from(activity).inflate(rootLayoutId, null);
        root.addView(banner);
        return root;
    }

    @Override
    public synchronized void destroy(Activity activity) {
        // Repeated calls do nothing beyond the log line, because banner is nulled here.
        if (banner != null) {
            banner.destroyAd();
            banner = null;
        }
        listener = null;
        AdLogger.getInstance().log(activity, "VungleBanner:destroy");
    }

    @Override
    public String getAdName() {
        return "VungleBanner@" + formatId(slotId);
    }
}
