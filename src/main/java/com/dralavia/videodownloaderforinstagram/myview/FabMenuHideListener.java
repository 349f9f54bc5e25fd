/*
 * Empties the menu's container when its fade-out animation finishes, so FabMenu.toggle then sees
 * zero children and shows the menu on its next call.
 */
package com.dralavia.videodownloaderforinstagram.myview;

import androidx.core.view.ViewPropertyAnimatorListenerAdapter;
import android.view.View;

/**
 * FAB menu 隐藏监听器
 */
class FabMenuHideListener extends ViewPropertyAnimatorListenerAdapter {

    final FabMenu menu;

    FabMenuHideListener(FabMenu instance) {
        menu = instance;
    }

    @Override
    public void onAnimationStart(View view) {

        super.onAnimationStart(view);
    }

    @Override
    public void onAnimationEnd(View view) {
        super.onAnimationEnd(view);
        menu.container.removeAllViews();
    }
}
