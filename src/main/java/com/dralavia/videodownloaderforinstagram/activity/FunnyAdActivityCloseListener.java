/*
 * Closes FunnyAdActivity when the ad reports either close or completion, so both ways out of the
 * ad end the screen.
 */
package com.dralavia.videodownloaderforinstagram.activity;

import com.obrobex.funnyad.core.FunnyAdListener;

class FunnyAdActivityCloseListener
        implements FunnyAdListener {

    final FunnyAdActivity activity;

    FunnyAdActivityCloseListener(FunnyAdActivity funnyadactivity) {
        activity = funnyadactivity;
    }

    @Override
    public void onClose() {
        activity.finish();
    }

    @Override
    public void onComplete() {
        activity.finish();
    }
}
