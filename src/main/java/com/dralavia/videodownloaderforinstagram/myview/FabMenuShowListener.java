package com.dralavia.videodownloaderforinstagram.myview;

import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.view.View;

/**
 * FAB menu 显示监听器
 */
class FabMenuShowListener extends ViewPropertyAnimatorListenerAdapter {

    final FabMenu menu;

    FabMenuShowListener(FabMenu instance) {
        menu = instance;
    }

    /**
     * Both overrides only call through to the adapter, so no menu state changes when items finish
     * showing.
     */
    @Override
    public void a(View view) {
        super.a(view);
    }

    @Override
    public void b(View view) {
        super.b(view);
    }
}
