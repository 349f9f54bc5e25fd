/*
 * Global layout callback for SoftInputAdjuster: on the first layout it records the content view's
 * height as the height to restore, then on every layout it asks the owner to resize.
 */
package com.dralavia.videodownloaderforinstagram.util;

import android.view.ViewTreeObserver;

class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SoftInputAdjuster owner;

    LayoutListener(SoftInputAdjuster owner) {
        this.owner = owner;
    }

    @Override
    public void onGlobalLayout() {
        if (this.owner.firstLayout) {
            this.owner.originalHeight = this.owner.contentView.getHeight();
            this.owner.firstLayout = false;
        }

        this.owner.adjustForKeyboard();
    }
}
