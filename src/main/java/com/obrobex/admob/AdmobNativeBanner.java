/*
 * Loads an Admob unified native ad and turns it into a small banner view for the mediation layer.
 * load validates its arguments and then starts an AdLoader whose callbacks go to a
 * NativeBannerListener. createAdView builds the view from a loaded ad, and destroy releases the ad
 * and drops the listener. createAdView and destroy are synchronized on the instance, so they never
 * overlap.
 */
package com.obrobex.admob;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralavia.videodownloaderforinstagram.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import unnamed.AdLogger;
import unnamed.AdUtils;
import unnamed.BannerMediation;
import unnamed.Mediation;
import unnamed.MediationError;
import unnamed.MediationRequest;

/**
 * 原生广告
 */

public class AdmobNativeBanner extends BannerMediation {

//    广告位id
    String unitId;

    /**
     * 广告样式
     */
    int adType = 1;

    /**
     * 原生横幅广告布局
     */
    int layoutId = R.layout.ad_native_banner;
    /**
     * 原生横幅广告根布局
     */
    int rootLayoutId = R.layout.ad_native_banner_root;

    /**
     * Released and nulled by destroy.
     */
    UnifiedNativeAd nativeAd;
    Mediation.MediationListener listener;

    @Override
    public void load(Activity activity, MediationRequest request, Mediation.MediationListener listener) {
        AdLogger.getInstance().log(activity, "AdmobNativeBanner:load");
        // A null listener throws; any other missing input fails through the listener and returns.
        if (activity == null || request == null || request.getAdConfig() == null || listener == null) {
            if (listener == null) {
                throw new IllegalArgumentException("AdmobNativeBanner:Please check MediationListener is right.");
            }
            listener.onAdLoadFailed(activity, new MediationError("AdmobNativeBanner:Please check params is right."));
            return;
        }
        this.listener = listener;
        this.unitId = request.getAdConfig().getId();
        try {
            // One object serves as both the native-ad callback and the ad event listener for the
            // loader.
            NativeBannerListener bannerListener = new NativeBannerListener(this, activity);
            // The loader uses the application context and the unit id from the request's ad
            // config.
            new com.google.android.gms.ads.AdLoader.Builder(activity.getApplicationContext(), this.unitId)
                    .forUnifiedNativeAd(bannerListener)
                    .withAdListener(bannerListener)
                    .build()
                    .loadAd(new AdRequest.Builder().build());
        } catch (Throwable e) {
            // Any throw while building or starting the loader is reported as a load failure and
            // logged.
            listener.onAdLoadFailed(activity, new MediationError("AdmobNativeBanner:load exception, please check log"));
            AdLogger.getInstance().logException(activity, e);
        }
    }

    /**
     * The banner content (layoutId) in a UnifiedNativeAdView inside the root layout; null if the text is blocked.
     */
    synchronized View createAdView(Activity activity, UnifiedNativeAd ad) {
        try {
            // The blocked-content check runs on the headline and body joined together; a null
            // field joins in as the text "null".
            if (ad == null || AdUtils.isBlockedContent(activity, ad.getHeadline() + ad.getBody())) {
                return null;
            }
            // The root layout is inflated without a parent; the ad view goes inside it, and the
            // content goes inside the ad view.
            ViewGroup root = (ViewGroup) LayoutInflater.from(activity).inflate(this.rootLayoutId, null);
            UnifiedNativeAdView adView = new UnifiedNativeAdView(activity);
            // Inflated with adView as parent only for layout params, not attached, and then added
            // explicitly on the next line.
            View content = LayoutInflater.from(activity).inflate(this.layoutId, adView, false);
            adView.addView(content);
            root.addView(adView);

            // These ids must exist in the layoutId layout; if one is missing, the null view throws
            // below and the catch returns null.
            TextView title = content.findViewById(R.id.ad_title_textview);
            TextView describe = content.findViewById(R.id.ad_describe_textview);
            Button action = content.findViewById(R.id.ad_action_button);
            ImageView icon = content.findViewById(R.id.ad_icon_imageview);
            title.setText(ad.getHeadline());
            describe.setText(ad.getBody());
            action.setText(ad.getCallToAction());
            // An ad without an icon hides the image view instead of leaving it empty.
            if (ad.getIcon() != null) {
                icon.setImageDrawable(ad.getIcon().getDrawable());
            } else {
                icon.setVisibility(View.GONE);
            }
            // Every asset view is registered with the ad view before setNativeAd, which is called
            // last with all views in place.
            adView.setHeadlineView(title);
            adView.setBodyView(describe);
            adView.setCallToActionView(action);
            adView.setIconView(icon);
            adView.setNativeAd(ad);
            // Returns the root layout, not the ad view, so callers get the whole banner.
            return root;
        } catch (Throwable e) {
            // Any failure while building gives null and a logged exception instead of a throw.
            AdLogger.getInstance().logException(activity, e);
            return null;
        }
    }

    @Override
    public synchronized void destroy(Activity activity) {
        // Destroying and then nulling the ad makes repeated destroy calls harmless.
        if (this.nativeAd != null) {
            this.nativeAd.destroy();
            this.nativeAd = null;
        }
        this.listener = null;
        AdLogger.getInstance().log(activity, "AdmobNativeBanner:destroy");
    }

    /**
     *  打印log时显示的tag
     */
    @Override
    public String getAdName() {
        // unitId is null until load accepts a request, and formatId receives it as it is.
        return "AdmobNativeBanner@"+formatId(this.unitId);
    }

}
