/*
 * Runs a bottom-right overlay button on top of other apps. onCreate registers with EventBus and
 * sends message 0 to the handler, and each ResumeEvent sends message 1 to it. showFloatingButton
 * adds the overlay window and reveals the icon 300 ms later with a slide-in. A click on the icon
 * calls hideOrStop, whose 500 ms fade ends in FadeOutAnimatorListener removing the view and
 * calling stopSelf. visibleState, the views and the handler are package-visible and shared with
 * those listener classes.
 */
package com.dralavia.videodownloaderforinstagram.service;

import android.animation.ObjectAnimator;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.util.DebugLogger;
import com.dralavia.videodownloaderforinstagram.util.FileNameUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ResumeEvent;

public class FloatingService extends Service {
    /**
     * Created in the constructor, so it exists before onCreate sends its first message.
     * FloatingTouchListener also sends message 1 to it.
     */
    Handler handler;
    LinearLayout floatingView;
    ImageView floatingIcon;
    WindowManager windowManager;
    /**
     * visibleState takes only STATE_SHOWN or STATE_HIDDEN. It starts hidden, so the first
     * showFloatingButton call goes through.
     */
    private final int STATE_SHOWN = 0;
    private final int STATE_HIDDEN = 1;
    private final int ANIM_NONE = 0;
    private final int ANIM_FADE = 1;
    private int visibleState = STATE_HIDDEN;

    public FloatingService() {
        handler = new FloatingHandler(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered here and unregistered in onDestroy, so ResumeEvent reaches this instance only
        // while the service is alive.
        EventBus.getDefault().register(this);
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        try {
            if (floatingIcon != null) {
                floatingIcon.setVisibility(View.GONE);
            }
            // When FadeOutAnimatorListener has already removed the view, this removeView throws
            // because the view is no longer attached, and the catch absorbs it.
            if (floatingView != null) {
                windowManager.removeView(floatingView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on an EventBus background thread. sendEmptyMessage hands the work to the handler's own
     * looper thread, so nothing here touches the views directly.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMainThread(ResumeEvent event) {
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Only a shown overlay is faded. The state flips to hidden before the 500 ms fade starts, so a
     * second call during the fade stops the service directly instead of starting another fade.
     */
    final void hideOrStop() {
        if (visibleState == STATE_SHOWN && floatingView != null) {
            visibleState = STATE_HIDDEN;
            fadeOutIcon(floatingIcon);
        } else {
            stopSelf();
        }
    }


    /**
     * Returns early when already shown, so repeated calls never add a second overlay window. The
     * state is set to shown before the window is built.
     */
    final void showFloatingButton() {
        if (visibleState == STATE_SHOWN) {
            return;
        }
        DebugLogger.log(FloatingService.this, "显示悬浮按钮");
        visibleState = STATE_SHOWN;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        windowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Window type by API level: TYPE_APPLICATION_OVERLAY from API 26, TYPE_SYSTEM_ALERT on
        // 24–25, and TYPE_TOAST on 19–25 outside those. Models whose name contains "vivo" get
        // TYPE_PHONE on API 20–22, and anything below 19 also gets TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //Android 8.0特有的
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0,7.1
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
            try {
                String model = Build.MODEL;
                if (!TextUtils.isEmpty(model)) {
                    if (model.toLowerCase().contains("vivo")) {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            //4.4W--5.1
                            params.type = WindowManager.LayoutParams.TYPE_PHONE;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE leaves key input with the app underneath. FLAG_WATCH_OUTSIDE_TOUCH
        // delivers touches elsewhere on screen as ACTION_OUTSIDE, which FloatingTouchListener acts
        // on.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        // BOTTOM | RIGHT with x and y at 0 pins the button to the bottom-right corner.
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.x = 0;
        params.y = 0;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        LayoutInflater inflater = LayoutInflater.from(getApplication());
        floatingView = (LinearLayout) inflater.inflate(R.layout.layout_floating_head, null);
        windowManager.addView(floatingView, params);
        floatingIcon = floatingView.findViewById(R.id.img_head);
        // UNSPECIFIED specs with size 0 let the layout report its natural wrap-content size.
        floatingView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        floatingIcon.setOnClickListener(new FloatingButtonClickListener(FloatingService.this));
        floatingView.setOnTouchListener(new FloatingTouchListener(FloatingService.this));
        // The icon starts hidden so it appears only when ShowIconTask runs.
        floatingIcon.setVisibility(View.GONE);
        
        // postDelayed runs ShowIconTask on the view's UI thread after 300 ms, once the window has
        // been added.
        floatingView.postDelayed(new ShowIconTask(FloatingService.this), 300);
    }


    /**
     * Fades alpha from 1 to 0 over 500 ms. The listener is added after start() but still gets
     * onAnimationEnd, because the animation finishes on a later frame.
     */
    private void fadeOutIcon(View v) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha", 1F, 0F);
        animator.setDuration(500);
        animator.start();
        animator.addListener(new FadeOutAnimatorListener(FloatingService.this));
    }

    /**
     * Starts the view shifted right by dpToPx(100) pixels and animates translationX back to 0 over
     * 500 ms. Since the window sits at the right edge, the icon slides in from off screen.
     */
    final void slideInIcon(View v) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "translationX", FileNameUtil.dpToPx(FloatingService.this, 100f), 0F);
        animator.setDuration(500);
        animator.start();
    }

}
