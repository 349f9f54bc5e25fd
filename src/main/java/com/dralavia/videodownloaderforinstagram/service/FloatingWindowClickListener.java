/*
 * Handles taps and outside touches on the floating window. A click dismisses the window through
 * the manager and may reset the user's current module. It then starts or resumes MainActivity,
 * posts a FloatWindowEvent and logs the tap. A touch outside the window sends message 1 to the
 * manager's handler.
 */
package com.dralavia.videodownloaderforinstagram.service;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.dralavia.videodownloaderforinstagram.MainActivity;
import com.dralavia.videodownloaderforinstagram.util.EventLogger;
import com.dralavia.videodownloaderforinstagram.vo.User;

import org.greenrobot.eventbus.EventBus;

import unnamed.FloatWindowEvent;

/**
 * The in-app floating window: a tap opens the app, a touch outside hides the window.
 */
class FloatingWindowClickListener implements View.OnClickListener, View.OnTouchListener {
    final FloatingWindowManager manager;
    final Context context;

    FloatingWindowClickListener(FloatingWindowManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        manager.dismiss();
        // The module is reset to 0 only when the main screen is not running, so an open screen
        // keeps its module; save persists the change.
        if (!MainActivity.isMainRunning && User.getInstance(context).getCurrentModule() != 0) {
            User.getInstance(context).setCurrentModule(0);
            User.getInstance(context).save(context);
        }
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK is required because the context here need not be an Activity; SINGLE_TOP reuses
        // an existing top instance instead of stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("from", "from_touch_floating_window");
        context.startActivity(intent);
        EventBus.getDefault().post(new FloatWindowEvent());
        EventLogger.logEvent(context, "后台服务", "点击悬浮按钮，进入instaget", "");
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            manager.handler.sendEmptyMessage(1);
        }
        // Returning false leaves the event unconsumed, so the view's normal click handling still
        // runs.
        return false;
    }
}
