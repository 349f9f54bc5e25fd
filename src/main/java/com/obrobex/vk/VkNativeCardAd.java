/*
 * Loads a myTarget native ad and builds a card view from it with a title, description,
 * call-to-action, SDK icon and SDK media view. load checks its arguments, applies consent, may
 * take the layout from the server params, sets the SDK cache policy and starts the request with a
 * VkNativeCardListener. On load, that listener calls createAdView and reports either the view or a
 * failure. destroy detaches the listener and drops the ad reference.
 */
package com.obrobex.vk;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralavia.videodownloaderforinstagram.R;
import com.my.target.nativeads.NativeAd;
import com.my.target.nativeads.banners.NativePromoBanner;
import com.my.target.nativeads.factories.NativeViewsFactory;
import com.my.target.nativeads.views.IconAdView;
import com.my.target.nativeads.views.MediaAdView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdConfig;
import unnamed.AdLogger;
import unnamed.AdUtils;
import unnamed.Mediation;
import unnamed.MediationError;
import unnamed.MediationRequest;
import unnamed.NativeMediation;

public class VkNativeCardAd extends NativeMediation {

    /**
     * Replaced in load by the server's "layout_id" when params are present. createAdView looks up
     * fixed view ids in this layout, and a layout that lacks one throws there and yields null.
     */
    int layoutId = R.layout.ad_native_card;

    String slotId;

    NativeAd nativeAd;
    AdConfig serverParams;

    final synchronized View createAdView(Context context) {
        View view = null;

        // Null before load and after destroy.
        if (nativeAd == null) {
            return null;
        }

        try {
            NativePromoBanner promoBanner = nativeAd.getBanner();

            // Blocked content returns the still-null view, so the listener reports a getAdView
            // failure.
            if (AdUtils.isBlockedContent(context, promoBanner.getTitle() + promoBanner.getDescription())) {
                return view;
            }

            // Inflated with no parent, so the layout's own root layout params are not applied.
            view = LayoutInflater.from(context).inflate(layoutId, null);
            // 标题
            TextView mTitle = view.findViewById(R.id.ad_title_textview);
            // 描述
            TextView mDescribe = view.findViewById(R.id.ad_describe_textview);
            // cta按钮
            Button mAction = view.findViewById(R.id.ad_action_button);
            //icon
            ImageView mIcon = view.findViewById(R.id.ad_icon_imageview);
            // The static icon and cover images are hidden; the containers shown in their place
            // receive SDK-made icon and media views.
            mIcon.setVisibility(View.GONE);
            LinearLayout mIconContainer = view.findViewById(R.id.ad_icon_container);
            mIconContainer.setVisibility(View.VISIBLE);

            //video cover
            ImageView mCover = view.findViewById(R.id.ad_cover_imageview);
            mCover.setVisibility(View.GONE);
            LinearLayout mCoverMedia = view.findViewById(R.id.ad_cover_mediaview);
            mCoverMedia.setVisibility(View.VISIBLE);

            mTitle.setText(promoBanner.getTitle());

            mDescribe.setText(promoBanner.getDescription());

            mAction.setText(promoBanner.getCtaText());

            IconAdView iconAdView = NativeViewsFactory.getIconAdView(context);
            Resources resources = context.getResources();
            // Uses the native banner icon dimension, so card and banner icons come out the same
            // size.
            int size = resources.getDimensionPixelSize(R.dimen.ad_native_banner_icon_size);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
            mIconContainer.addView(iconAdView, layoutParams);
            MediaAdView mediaAdView = NativeViewsFactory.getMediaAdView(context);
            // Added without explicit layout params, unlike the icon.
            mCoverMedia.addView(mediaAdView);

            // Five views, including the media view, are passed to the SDK as clickable.
            List<View> clickViews = new ArrayList<>();
            clickViews.add(mTitle);
            clickViews.add(mDescribe);
            clickViews.add(mAction);
            clickViews.add(iconAdView);
            clickViews.add(mediaAdView);

            // If anything above throws, null is returned, and the load is reported as failed.
            this.nativeAd.registerView(view, clickViews);
        } catch (Throwable e) {
            AdLogger.getInstance().logException(context, e);
            return null;
        }
        return view;
    }

    @Override
    public void load(Activity activity, MediationRequest request, Mediation.MediationListener listener) {
        AdLogger.getInstance().log(activity, "VKNativeCard:load");
        if (activity == null || request == null || request.getAdConfig() == null || listener == null) {
            if (listener == null) {
                throw new IllegalArgumentException("VKNativeCard:Please check MediationListener is right.");
            }
            listener.onAdLoadFailed(activity, new MediationError("VKNativeCard:Please check params is right."));
            return;
        }

        VkAdapterHelper.applyUserConsent(activity);

        try {
            this.serverParams = request.getAdConfig();
            // getInt falls back to the default card layout, so a bundle without "layout_id" keeps
            // the default.
            Bundle bundle = this.serverParams.getParams();
            if (bundle != null) {
                this.layoutId = bundle.getInt("layout_id", R.layout.ad_native_card);
            }

            this.slotId = this.serverParams.getId();
            // The config id is parsed as an int; a non-numeric id throws, and the catch reports it
            // as a load failure.
            this.nativeAd = new NativeAd(Integer.parseInt(serverParams.getId()), activity.getApplicationContext());
            this.nativeAd.setCachePolicy(0);
            this.nativeAd.setListener(new VkNativeCardListener(this, activity, listener));
            this.nativeAd.load();

        } catch (Throwable throwable) {
            AdLogger.getInstance().logException(activity, throwable);
            listener.onAdLoadFailed(activity, new MediationError("VKNativeCard:load exception, please check log"));
        }
    }

    @Override
    public synchronized void destroy(Activity activity) {
        try {
            if (this.nativeAd != null) {
                // Clearing the listener means SDK callbacks after destroy reach no mediation
                // listener, and with nativeAd null, createAdView returns null.
                this.nativeAd.setListener(null);
                this.nativeAd = null;
            }
        } catch (Throwable throwable) {
            AdLogger.getInstance().logException(activity, throwable);
        }
    }

    @Override
    public String getAdName() {
        return "VKNativeCard@" + formatId(slotId);
    }

}
