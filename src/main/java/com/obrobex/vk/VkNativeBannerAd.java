/*
 * Loads a myTarget native banner and builds its view once the SDK has loaded it. load checks its
 * arguments, applies consent and starts the SDK request with a VkNativeBannerListener.
 * createAdView wraps the banner layout in a root layout and fills in the title, description and
 * call-to-action. It also swaps the static icon for an SDK icon view and registers the clickable
 * views with the SDK. destroy detaches the listener and unregisters the views.
 */
package com.obrobex.vk;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralavia.videodownloaderforinstagram.R;
import com.my.target.nativeads.NativeBannerAd;
import com.my.target.nativeads.banners.NativeBanner;
import com.my.target.nativeads.factories.NativeViewsFactory;
import com.my.target.nativeads.views.IconAdView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdLogger;
import unnamed.AdUtils;
import unnamed.BannerMediation;
import unnamed.Mediation;
import unnamed.MediationError;
import unnamed.MediationRequest;

/**
 * Native banner ad from myTarget: title, text, icon and call-to-action in the banner layout.
 */
public class VkNativeBannerAd extends BannerMediation {

    /**
     * The inner ad layout; rootLayoutId is the container that createAdView returns and registers
     * with the SDK.
     */
    int layoutId = R.layout.ad_native_banner;
    int rootLayoutId = R.layout.ad_native_banner_root;

    String slotId;

    NativeBannerAd nativeBannerAd;

    @Override
    public void load(Activity activity, MediationRequest request, Mediation.MediationListener listener) {
        AdLogger.getInstance().log(activity, "VKNativeBanner:load");
        // Without a listener there is no way to report failure, so it throws; any other missing
        // argument becomes an onAdLoadFailed call.
        if (activity == null || request == null || request.getAdConfig() == null || listener == null) {
            if (listener == null) {
                throw new IllegalArgumentException("VKNativeBanner:Please check MediationListener is right.");
            }
            listener.onAdLoadFailed(activity, new MediationError("VKNativeBanner:Please check params is right."));
            return;
        }

        VkAdapterHelper.applyUserConsent(activity);

        try {
            this.slotId = request.getAdConfig().getId();
            // The config id must parse as an int slot; otherwise the catch reports a load failure
            // instead of throwing to the caller.
            this.nativeBannerAd = new NativeBannerAd(Integer.parseInt(this.slotId), activity.getApplicationContext());
            this.nativeBannerAd.setListener(new VkNativeBannerListener(this, activity, listener));
            this.nativeBannerAd.load();
        } catch (Throwable e) {
            listener.onAdLoadFailed(activity, new MediationError("VKNativeBanner:load exception, please check log"));
            AdLogger.getInstance().logException(activity, e);
        }
    }

    /**
     * Returns null if the ad is gone, its text is blocked or building fails.
     */
    final synchronized View createAdView(Context context) {
        // Null after destroy, so a late call yields no view.
        if (nativeBannerAd == null) {
            return null;
        }
        try {
            NativeBanner banner = nativeBannerAd.getBanner();
            // Title and description are joined without a separator before the check, so "Sale" and
            // "today" are checked as "Saletoday".
            if (AdUtils.isBlockedContent(context, banner.getTitle() + banner.getDescription())) {
                return null;
            }
            ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(rootLayoutId, null);
            // Inflated against root so it gets the right layout params, but not attached, which is
            // why it is added explicitly on the next line.
            View view = LayoutInflater.from(context).inflate(layoutId, root, false);
            root.addView(view);
            TextView title = view.findViewById(R.id.ad_title_textview);
            TextView describe = view.findViewById(R.id.ad_describe_textview);
            Button action = view.findViewById(R.id.ad_action_button);
            // The SDK's icon view replaces the static icon.
            view.findViewById(R.id.ad_icon_imageview).setVisibility(View.GONE);
            LinearLayout iconContainer = view.findViewById(R.id.ad_icon_container);
            iconContainer.setVisibility(View.VISIBLE);

            title.setText(banner.getTitle());
            describe.setText(banner.getDescription());
            action.setText(banner.getCtaText());
            IconAdView iconAdView = NativeViewsFactory.getIconAdView(context);
            // The icon is square, with both sides set by the shared native banner icon dimension
            // in pixels.
            int size = context.getResources().getDimensionPixelSize(R.dimen.ad_native_banner_icon_size);
            iconContainer.addView(iconAdView, new LinearLayout.LayoutParams(size, size));

            // These four views are the ones passed to registerView as clickable.
            List<View> clickViews = new ArrayList<>();
            clickViews.add(title);
            clickViews.add(describe);
            clickViews.add(action);
            clickViews.add(iconAdView);
            // The root is registered rather than the inner view, so the SDK tracks the same view
            // that is returned to the caller.
            nativeBannerAd.registerView(root, clickViews);
            return root;
        } catch (Throwable e) {
            AdLogger.getInstance().logException(context, e);
            return null;
        }
    }

    @Override
    public synchronized void destroy(Activity activity) {
        try {
            if (this.nativeBannerAd != null) {
                // The listener is cleared before the views are unregistered, so later SDK
                // callbacks reach no mediation listener.
                this.nativeBannerAd.setListener(null);
                this.nativeBannerAd.unregisterView();
                this.nativeBannerAd = null;
            }
        } catch (Throwable throwable) {
            AdLogger.getInstance().logException(activity, throwable);
        }
    }

    @Override
    public String getAdName() {
        return "VKNativeBanner@" + formatId(slotId);
    }
}
