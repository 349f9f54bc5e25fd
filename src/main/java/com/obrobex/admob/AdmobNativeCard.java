/*
 * Loads one AdMob unified native ad and turns it into a card view for the mediation layer. load
 * checks its inputs, stores listener, config and unit id, may take a layout from the server
 * params, and hands off to AdmobInitializer; startLoadAd then builds an AdLoader whose loaded ad
 * goes to a NativeCardAdLoadListener and whose other events go to a NativeCardEventListener.
 * createAdView fills the chosen layout from the ad and wraps it in a UnifiedNativeAdView,
 * returning null on any problem. destroy releases nativeAd and drops the listener.
 */
package com.obrobex.admob;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralavia.videodownloaderforinstagram.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import unnamed.AdConfig;
import unnamed.AdLogger;
import unnamed.AdUtils;
import unnamed.Mediation;
import unnamed.MediationError;
import unnamed.MediationRequest;
import unnamed.NativeMediation;

/**
 * AdMob unified native ad shown as a card: title, text, icon, media and call-to-action in a UnifiedNativeAdView.
 */
public class AdmobNativeCard extends NativeMediation {

	/**
	 * Released and set to null by destroy when present.
	 */
	UnifiedNativeAd nativeAd;
	/**
	 * Layout of the card; the server params may replace it with "layout_id" (it must hold the same view ids).
	 */
	int viewConfig = R.layout.ad_native_card;
	/**
	 * Read through this instance by the loader listeners, so setting it to null in destroy
	 * silences later events.
	 */
	Mediation.MediationListener listener;
	AdConfig adConfig;
	String unitId;

	@Override
	public void load(Activity activity, MediationRequest request, Mediation.MediationListener listener) {
		AdLogger.getInstance().log(activity, "AdmobNativeCard:load");
		if (activity == null || request == null || request.getAdConfig() == null || listener == null) {
			if (listener == null) {
				throw new IllegalArgumentException("AdmobNativeCard:Please check MediationListener is right.");
			}
			listener.onAdLoadFailed(activity, new MediationError("AdmobNativeCard:Please check params is right."));
			return;
		}
		this.listener = listener;
		this.adConfig = request.getAdConfig();
		this.unitId = this.adConfig.getId();
		Bundle params = this.adConfig.getParams();
		if (params != null) {
			// Params without the key fall back to the default layout; a bad id only shows up when
			// createAdView inflates it, which then returns null.
			this.viewConfig = params.getInt("layout_id", R.layout.ad_native_card);
		}
		AdmobInitializer.initialize(activity, new NativeCardInitCallback(this, activity, listener));
	}

	/**
	 * Runs on the UI thread once MobileAds is ready.
	 */
	void startLoadAd(Activity activity, AdConfig config) {
		try {
			// Both listeners get this instance and the activity; the loaded ad and the other
			// events come back through them, not through this method.
			com.google.android.gms.ads.AdLoader adLoader = new com.google.android.gms.ads.AdLoader.Builder(activity.getApplicationContext(), config.getId())
					.forUnifiedNativeAd(new NativeCardAdLoadListener(this, activity))
					.withAdListener(new NativeCardEventListener(this, activity))
					.build();
			adLoader.loadAd(new AdRequest.Builder().build());
		} catch (Throwable e) {
			if (this.listener != null) {
				this.listener.onAdLoadFailed(activity, new MediationError("AdmobNativeCard:load exception, please check log"));
			}
			AdLogger.getInstance().logException(activity, e);
		}
	}

	/**
	 * Returns null if the ad text is blocked or building fails.
	 */
	synchronized View createAdView(Activity activity, int layoutId, UnifiedNativeAd ad) {
		try {
			// Headline and body are joined into one string for the check; a null part becomes the
			// text "null" by string concatenation.
			if (ad == null || AdUtils.isBlockedContent(activity, ad.getHeadline() + ad.getBody())) {
				return null;
			}
			// Inflated without a parent, so the root's layout attributes are not applied; it then
			// becomes the first child of the UnifiedNativeAdView.
			View content = LayoutInflater.from(activity).inflate(layoutId, null);
			UnifiedNativeAdView adView = new UnifiedNativeAdView(activity);
			adView.addView(content);

			// A custom layout missing any of these ids gives null here and a NullPointerException
			// below, which ends in a null result.
			TextView title = content.findViewById(R.id.ad_title_textview);
			TextView describe = content.findViewById(R.id.ad_describe_textview);
			Button action = content.findViewById(R.id.ad_action_button);
			ImageView icon = content.findViewById(R.id.ad_icon_imageview);
			// The static cover image is hidden and the media container is shown in its place.
			content.findViewById(R.id.ad_cover_imageview).setVisibility(View.GONE);
			LinearLayout coverMedia = content.findViewById(R.id.ad_cover_mediaview);
			coverMedia.setVisibility(View.VISIBLE);

			title.setText(ad.getHeadline());
			describe.setText(ad.getBody());
			action.setText(ad.getCallToAction());
			if (ad.getIcon() != null) {
				icon.setImageDrawable(ad.getIcon().getDrawable());
			} else {
				icon.setVisibility(View.GONE);
			}

			// The media view keeps the ad's aspect ratio; its image children follow their own proportions.
			float aspectRatio = ad.getMediaContent() != null ? ad.getMediaContent().getAspectRatio() : 0f;
			// A 16:9 video gives about 1.78; an ad without media content passes 0f.
			MediaView mediaView = new AspectMediaView(this, activity, aspectRatio);
			mediaView.setOnHierarchyChangeListener(new ChildImageAdjustListener(this));
			// Fills the container's width; its height comes from the view's own measuring.
			coverMedia.addView(mediaView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			adView.setHeadlineView(title);
			adView.setBodyView(describe);
			adView.setCallToActionView(action);
			adView.setIconView(icon);
			adView.setMediaView(mediaView);
			// setNativeAd comes after every asset view is registered, so the ad is bound to all of
			// them.
			adView.setNativeAd(ad);
			return adView;
		} catch (Throwable e) {
			// Any failure, including a missing view id, is logged and returned as null, which the
			// caller must treat as a failed load.
			AdLogger.getInstance().logException(activity, e);
			return null;
		}
	}

	@Override
	public synchronized void destroy(Activity activity) {
		if (this.nativeAd != null) {
			// The null keeps a second destroy from releasing the ad again.
			this.nativeAd.destroy();
			this.nativeAd = null;
		}
		this.listener = null;
		AdLogger.getInstance().log(activity, "AdmobNativeCard:destroy");
	}

	@Override
	public String getAdName() {
		return "AdmobNativeCard@" + formatId(this.unitId);
	}
}
