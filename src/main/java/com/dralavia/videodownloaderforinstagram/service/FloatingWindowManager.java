/*
 * Shows and dismisses the floating button from the app process through one lazily created shared
 * instance. show adds an overlay window wired to FloatingWindowClickListener for both clicks and
 * touches. dismiss fades a shown button out, leaving HideAnimatorListener to remove the view, and
 * removes a hidden one at once. visibleState uses 0 for shown and STATE_HIDDEN for hidden.
 * HideMessageHandler calls dismiss on message 1.
 */
package com.dralavia.videodownloaderforinstagram.service;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dralavia.videodownloaderforinstagram.MainActivity;
import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.util.QuickDownloadHelper;
import com.dralavia.videodownloaderforinstagram.vo.User;

public class FloatingWindowManager {
    /**
     * Created by the first getInstance call and then reused for every later call in the process.
     */
    private static FloatingWindowManager instance;
    Handler handler;
    LinearLayout floatingView;
    ImageView floatingIcon;
    WindowManager windowManager;
    private final int STATE_HIDDEN = 1;
    private final int ANIM_NONE = 0;
    private final int ANIM_FADE = 1;
    private int visibleState = STATE_HIDDEN;

    private FloatingWindowManager() {
        // The no-argument Handler binds to the constructing thread's Looper. The first getInstance
        // call must therefore come from a thread that has one, such as the main thread.
        handler = new HideMessageHandler(this);
    }

    public static FloatingWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatingWindowManager();
        }
        return instance;
    }

    /**
     * Shows the overlay button from the app process, on the SDKs where FloatWindowService is not
     * started; MainActivity.onResume dismisses it.
     */
    public void show(Context context) {
        // Any one condition cancels the show: the button is already shown (visibleState 0),
        // MainActivity is resumed, quick download is turned off, or QuickDownloadHelper reports no
        // permission.
        if (visibleState == 0 || MainActivity.isResumed || !User.getInstance(context).isOpenQuickDownload()
                || !QuickDownloadHelper.getInstance().hasPermission(context)) {
            return;
        }
        // The application context is used for the window manager, the inflater and the listener,
        // so none of them hold the calling activity.
        Context app = context.getApplicationContext();
        // Uses TYPE_APPLICATION_OVERLAY from API 26 and TYPE_TOAST below it. The flags keep focus
        // with the app underneath and report touches outside the window as ACTION_OUTSIDE.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_TOAST,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.RGBA_8888);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        floatingView = (LinearLayout) LayoutInflater.from(app).inflate(R.layout.layout_floating_head, null);
        floatingIcon = floatingView.findViewById(R.id.img_head);
        FloatingWindowClickListener listener = new FloatingWindowClickListener(this, app);
        floatingIcon.setOnClickListener(listener);
        floatingView.setOnTouchListener(listener);
        windowManager.addView(floatingView, params);
        // The state is marked shown only after addView returns, so an addView that throws leaves
        // it hidden and show can run again.
        visibleState = 0;
    }

    /**
     * Called by dismiss when the button is not shown and by HideAnimatorListener after a fade. The
     * catch absorbs the exception removeView throws for a view that is not attached.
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
            // Flipping to hidden before the fade means a second dismiss during the 500 ms falls
            // through to removeFloatingView instead of starting another fade.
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


    /**
     * Fades alpha from 1 to 0 over 500 ms, after which HideAnimatorListener removes the view. Any
     * animator error is only printed, which leaves visibleState already hidden.
     */
    private void fadeOutIcon(View v) {
        try {
            ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha", 1F, 0F);
            animator.setDuration(500);
            animator.start();
            animator.addListener(new HideAnimatorListener(FloatingWindowManager.this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
