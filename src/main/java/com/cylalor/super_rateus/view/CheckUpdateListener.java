package com.cylalor.super_rateus.view;

import android.animation.ValueAnimator;

/**
 * Redraws the star on every frame of the check animation (the glow and shrink run alongside it).
 */
class CheckUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final StarCheckView view;

    CheckUpdateListener(StarCheckView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.invalidate();
    }
}
