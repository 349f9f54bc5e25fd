package com.cylalor.super_rateus.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Drops the glow animator when it ends, so the glow is no longer drawn.
 */
class GlowEndListener extends AnimatorListenerAdapter {
    final StarCheckView view;

    GlowEndListener(StarCheckView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (view.glowAnimator == animation) {
            view.glowAnimator = null;
        }
        view.invalidate();
    }
}
