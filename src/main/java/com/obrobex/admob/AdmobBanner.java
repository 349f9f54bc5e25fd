/*
 * Loads a standard-size Admob banner for a mediation request and forwards its lifecycle. load
 * builds an AdView for the configured unit id and sends its events to a BannerAdListener. pause
 * and resume pass through to the view, and destroy detaches the view and releases it.
 */
package com.obrobex.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import unnamed.AdLogger;
import unnamed.BannerMediation;
import unnamed.Mediation;
import unnamed.MediationError;
import unnamed.MediationRequest;

/**
 * 普通横幅广告
 */

public class AdmobBanner extends BannerMediation {
    String unitId = "";
    AdView adView;
    Mediation.MediationListener listener;

    @Override
    public void load(Activity activity, MediationRequest request, Mediation.MediationListener listener) {
        AdLogger.getInstance().log(activity, "AdmobBanner:load");
        // A null listener throws because the failure has nowhere to be reported; any other missing
        // argument is reported through onAdLoadFailed instead.
        if (activity == null || request == null || request.getAdConfig() == null || listener == null) {
            if (listener == null) {
                throw new IllegalArgumentException("AdmobBanner:Please check MediationListener is right.");
            }
            listener.onAdLoadFailed(activity, new MediationError("AdmobBanner:Please check params is right."));
            return;
        }
        // Stored before the view is built; destroy clears it again.
        this.listener = listener;
        this.unitId = request.getAdConfig().getId();
        try {
            this.adView = new AdView(activity);
            this.adView.setAdUnitId(this.unitId);
            this.adView.setAdSize(AdSize.BANNER);
            // The listener receives both this banner and the activity, so its events can be tied
            // back to them.
            this.adView.setAdListener(new BannerAdListener(this, activity));
            this.adView.loadAd(new AdRequest.Builder().build());
        } catch (Throwable e) {
            listener.onAdLoadFailed(activity, new MediationError("AdmobBanner:load exception, please check log"));
            AdLogger.getInstance().logException(activity, e);
        }
    }

    @Override
    public void pause() {
        if (this.adView != null) {
            this.adView.pause();
        }
    }

    @Override
    public void resume() {
        if (this.adView != null) {
            this.adView.resume();
        }
    }

    @Override
    public synchronized void destroy(Activity activity) {
        if (this.adView != null) {
            // The listener is detached first, so no event reaches it after destroy.
            this.adView.setAdListener(null);
            this.adView.destroy();
            // Nulling the view makes later pause, resume and repeated destroy calls no-ops.
            this.adView = null;
        }
        this.listener = null;
        AdLogger.getInstance().log(activity, "AdmobBanner:destroy");
    }

    /**
     *  打印log时显示的tag
     */
    @Override
    public String getAdName() {
        // Built from the unit id, which stays an empty string until load accepts a request.
        return "AdmobBanner@"+formatId(this.unitId);
    }

}
