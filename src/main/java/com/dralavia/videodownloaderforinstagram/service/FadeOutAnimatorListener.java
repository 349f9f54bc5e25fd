/*
 * Ends the floating service once the icon's fade-out animation finishes. Only the end callback
 * does any work: it hides the icon, detaches the overlay from the window manager and stops the
 * service.
 */
package com.dralavia.videodownloaderforinstagram.service;

import android.animation.Animator;
import android.view.View;

class FadeOutAnimatorListener implements Animator.AnimatorListener {
    final FloatingService service;
    
    FadeOutAnimatorListener(FloatingService service) {
        this.service = service;
    }


    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Both the normal path and the catch call stopSelf, so the service stops even when
        // removeView throws. The null checks skip any field the service never set.
        try {
            if (service.floatingIcon != null) {
                service.floatingIcon.setVisibility(View.GONE);
            }
            if (service.windowManager != null && service.floatingView != null) {
                service.windowManager.removeView(service.floatingView);
            }
            service.stopSelf();
        } catch (Exception e) {
            e.printStackTrace();
            service.stopSelf();
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
