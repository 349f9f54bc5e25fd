/*
 * Clears the view's overshoot animator when that animator finishes, redraws the view, then passes
 * the end to the view's end listener if one is set.
 */
package com.cylalor.super_rateus.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Ends the check animation: drops the animator and tells the view's AnimationEndListener.
 */
class CheckEndListener extends AnimatorListenerAdapter {
    final StarCheckView view;

    CheckEndListener(StarCheckView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The identity check stops a stale callback from clearing a newer animator already stored
        // in the field.
        if (view.overshootAnimator == animation) {
            view.overshootAnimator = null;
        }
        view.invalidate();
        if (view.endListener != null) {
            view.endListener.onAnimationEnd(animation);
        }
    }
}
