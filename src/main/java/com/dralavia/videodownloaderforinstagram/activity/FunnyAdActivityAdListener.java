/*
 * Supplies the ad settings for FunnyAdActivity. The main request comes from the activity. There is
 * no backup request and no effects list, and the timeout is a fixed 30000.
 */
package com.dralavia.videodownloaderforinstagram.activity;

import com.obrobex.baseadlib.core.AdRequest;
import com.obrobex.funnyad.core.FunnyAdSource;
import com.obrobex.funnyad.effects.Effect;

import java.util.List;

class FunnyAdActivityAdListener implements FunnyAdSource {

    final FunnyAdActivity activity;

    FunnyAdActivityAdListener(FunnyAdActivity activity1) {
        activity = activity1;
    }

    @Override
    public AdRequest getMainRequest() {
        // Asked again on each call, so the source gets whatever request the activity holds at that
        // moment.
        return activity.getAdRequest();
    }

    @Override
    public AdRequest getBackupRequest() {
        return null;
    }

    @Override
    public int getTimeout() {
        return 30000;
    }

    @Override
    public List<Effect> getEffects() {
        return null;
    }
}
