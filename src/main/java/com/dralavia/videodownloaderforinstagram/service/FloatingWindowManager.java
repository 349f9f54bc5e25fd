package com.dralavia.videodownloaderforinstagram.service;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * This is a lazily created singleton with no synchronization, so getInstance must be called from
 * one thread.
 */
public class FloatingWindowManager {
    private static FloatingWindowManager instance;
    private Handler handler;
    LinearLayout floatingView;
    ImageView floatingIcon;
    WindowManager windowManager;
    private final int STATE_HIDDEN = 1;
    private final int ANIM_NONE = 0;
    private final int ANIM_FADE = 1;
    private int visibleState = STATE_HIDDEN;

    private FloatingWindowManager() {
        handler = new HideMessageHandler(this);
    }

    public static FloatingWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatingWindowManager();
        }
        return instance;
    }

    /**
     * This can be called repeatedly. removeView on a detached view throws and is caught, and so is
     * a null windowManager while a view is set.
     */
    final void removeFloatingView() {
        try {
            if (floatingIcon != null) {
                floatingIcon.setVisibility(View.GONE);
            }
            if (floatingView != null) {
                windowManager.removeView(floatingView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss() {
        try {
            // 0 is the shown state, and only then is there a fade. The state flips to hidden
            // first, so a repeat call removes the view directly.
            if (visibleState == 0 && floatingView != null) {
                visibleState = STATE_HIDDEN;
                fadeOutIcon(floatingIcon);
            } else {
                removeFloatingView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void fadeOutIcon(View v) {
        try {
            ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha", 1F, 0F);
            animator.setIntValues(3, 2, 1);
            animator.setDuration(500);
            animator.start();
            // The end listener removes the view. It is attached after start(), and only its end
            // callback does work.
            animator.addListener(new HideAnimatorListener(FloatingWindowManager.this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
