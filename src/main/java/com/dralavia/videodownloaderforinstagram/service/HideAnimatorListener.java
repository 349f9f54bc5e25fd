/*
 * Completes FloatingWindowManager's fade-out. When the alpha animation ends, it hides the icon and
 * removes the overlay through the manager; the other callbacks do nothing.
 */
package com.dralavia.videodownloaderforinstagram.service;

import android.animation.Animator;
import android.view.View;

class HideAnimatorListener implements Animator.AnimatorListener {
    final FloatingWindowManager manager;

    HideAnimatorListener(FloatingWindowManager manager) {
        this.manager = manager;
    }


    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // After the direct removeView, removeFloatingView tries again and its own catch absorbs
        // the detached-view error. If the first removal throws, the outer catch still falls back
        // to removeFloatingView.
        try {
            if (manager.floatingIcon != null) {
                manager.floatingIcon.setVisibility(View.GONE);
            }
            if (manager.windowManager != null && manager.floatingView != null) {
                manager.windowManager.removeView(manager.floatingView);
            }
            manager.removeFloatingView();
        } catch (Exception e) {
            e.printStackTrace();
            manager.removeFloatingView();
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
