package com.dralavia.videodownloaderforinstagram.myview;

import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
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
    public void a(View view) {

        super.a(view);
    }

    @Override
    public void b(View view) {
        super.b(view);
        // Clearing the container here is what makes the next toggle() call show() instead of
        // hide().
        menu.container.removeAllViews();
    }
}
