/*
 * Supplies ads to the funny-ad view: each load request is answered at once with the activity's
 * buildAdList, with a fixed 30000 ms interval, no dismiss handling and no effects list.
 */
package com.dralavia.videodownloaderforinstagram.activity;

import com.obrobex.funnyad.callback.AdCallback;
import com.obrobex.funnyad.callback.AdProvider;
import com.obrobex.funnyad.effects.Effect;

import java.util.List;

class FunnyAdListener implements AdProvider {
    final FunnyAdActivity activity;

    FunnyAdListener(FunnyAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void loadAds(AdCallback callback) {
        callback.onAdsReady(this.activity.buildAdList());
    }

    @Override
    public int getIntervalMillis() {
        return 30000;
    }

    @Override
    public void onAdDismissed(AdCallback removeCallback) {
    }

    @Override
    public List<Effect> getEffects() {
        // Gives null, not an empty list, for the effects.
        return null;
    }
}
