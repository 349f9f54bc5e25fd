/*
 * Listener set on each item's show animation in FabMenu. Both callbacks only call the superclass,
 * so it keeps the menu reference but takes no action of its own.
 */
package com.dralavia.videodownloaderforinstagram.myview;

import androidx.core.view.ViewPropertyAnimatorListenerAdapter;
import android.view.View;

/**
 * FAB menu 显示监听器
 */
class FabMenuShowListener extends ViewPropertyAnimatorListenerAdapter {

    final FabMenu menu;

    FabMenuShowListener(FabMenu instance) {
        menu = instance;
    }

    @Override
    public void onAnimationStart(View view) {
        super.onAnimationStart(view);
    }

    @Override
    public void onAnimationEnd(View view) {
        super.onAnimationEnd(view);
    }
}
