/*
 * Receives card-ad results for FunnyAdActivity: a loaded ad view is handed to the activity's
 * funnyAd, a failure is only logged, and a click does nothing.
 */
package com.dralavia.videodownloaderforinstagram.activity;

import android.content.Context;
import android.util.Log;
import android.view.View;

import unnamed.AdError;
import unnamed.CardAdCallback;

class FunnyAdCardCallback implements CardAdCallback {
    final FunnyAdActivity activity;

    FunnyAdCardCallback(FunnyAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailed(Context context, AdError error) {
        Log.e("ad_log", error.toString());
    }

    @Override
    public void onAdLoaded(Context context, View view) {
        // The null check drops a view that arrives while the activity has no funnyAd, so nothing
        // is shown in that case.
        if (this.activity.funnyAd != null) {
            this.activity.funnyAd.setAdView(view);
        }
    }

    @Override
    public void onAdClicked(Context context) {
    }
}
