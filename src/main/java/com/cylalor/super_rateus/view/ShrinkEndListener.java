package com.cylalor.super_rateus.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Drops the shrink animator when it ends, so the empty star is drawn at full size again.
 */
class ShrinkEndListener extends AnimatorListenerAdapter {
    final StarCheckView view;

    ShrinkEndListener(StarCheckView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (view.shrinkAnimator == animation) {
            view.shrinkAnimator = null;
        }
        view.invalidate();
    }
}
