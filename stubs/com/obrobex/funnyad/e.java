// Stand-in for the maker's full-screen ad view com.obrobex.funnyad.e (obfuscated): it asks the app's provider for its ads and loads them; with no ad to show, showing ends at once (onFinish on the main thread).
package com.obrobex.funnyad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.obrobex.funnyad.callback.AdCallback;
import com.obrobex.funnyad.callback.AdProvider;
import com.obrobex.funnyad.callback.CloseListener;

import unnamed.AdList;
import unnamed.Mediation;

public class e {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CloseListener closeListener;
    private ViewGroup container;
    private final Activity activity;
    private final AdProvider provider;

    public e(Activity activity, AdProvider provider) {
        this.activity = activity;
        this.provider = provider;
    }

    /** Sets the listener told when the show ends or is closed. */
    public void a(CloseListener listener) {
        this.closeListener = listener;
    }

    /** Loads the provider's ads for container: none fills it, so the show finishes. */
    public void a(ViewGroup container, boolean fullscreen) {
        this.container = container;
        provider.loadAds(new AdCallback() {
            @Override
            public void onAdsReady(AdList ads) {
                ads.load(activity, Mediation.class);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (closeListener != null) {
                    closeListener.onFinish();
                }
            }
        });
    }

    /** Destroys the view; no callback follows. */
    public void a(Activity activity) {
        handler.removeCallbacksAndMessages(null);
        closeListener = null;
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
    }

    /** Puts a loaded ad view into the container. */
    public void setAdView(View view) {
        if (container != null) {
            container.removeAllViews();
            container.addView(view);
        }
    }

    public void showAd(View view) {
        setAdView(view);
    }
}
