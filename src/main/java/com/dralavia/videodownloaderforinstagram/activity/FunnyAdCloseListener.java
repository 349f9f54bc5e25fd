/*
 * Closes FunnyAdActivity on either signal from the ad, whether it finished on its own or was
 * closed by the user, so both paths end the screen the same way.
 */
package com.dralavia.videodownloaderforinstagram.activity;

import com.obrobex.funnyad.callback.CloseListener;

class FunnyAdCloseListener implements CloseListener {
    final FunnyAdActivity activity;

    FunnyAdCloseListener(FunnyAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        this.activity.finish();
    }

    @Override
    public void onClose() {
        this.activity.finish();
    }
}
