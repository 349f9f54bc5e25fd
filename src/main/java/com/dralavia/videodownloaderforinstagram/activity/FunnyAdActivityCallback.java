/*
 * Receives ad-load results for FunnyAdActivity. Failures are only logged under the ad_log tag,
 * clicks are ignored, and a loaded ad view is passed to the activity's funnyAd to be shown.
 */
package com.dralavia.videodownloaderforinstagram.activity;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.obrobex.baseadlib.core.AdError;
import com.obrobex.baseadlib.core.listener.AdListener;

class FunnyAdActivityCallback
        implements AdListener {

    final FunnyAdActivity activity;

    FunnyAdActivityCallback(FunnyAdActivity funnyadactivity) {
        activity = funnyadactivity;
    }

    @Override
    public void onAdFailed(Context context, AdError error) {
        Log.e("ad_log", error.toString());
    }

    @Override
    public void onAdClicked(Context context) {
    }

    @Override
    public void onAdLoaded(Context context, View view) {
        // When funnyAd is null the loaded view is simply dropped and nothing is shown.
        if (activity.funnyAd != null) {
            activity.funnyAd.showAd(view);
        }
    }
}
