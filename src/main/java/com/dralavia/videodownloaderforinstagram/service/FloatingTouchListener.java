/*
 * Watches touches on the overlay. When one lands outside the window, it logs the touch and sends
 * message 1 to the service's handler.
 */
package com.dralavia.videodownloaderforinstagram.service;

import android.view.MotionEvent;
import android.view.View;

import com.dralavia.videodownloaderforinstagram.util.DebugLogger;
import com.dralavia.videodownloaderforinstagram.util.EventLogger;

class FloatingTouchListener implements View.OnTouchListener {
    final FloatingService service;
    
    FloatingTouchListener(FloatingService service) {
        this.service = service;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_OUTSIDE arrives only because the window was added with FLAG_WATCH_OUTSIDE_TOUCH.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) { //触摸其他部分
            DebugLogger.log(this.service, "触摸其他部分关闭悬浮按钮");
            this.service.handler.sendEmptyMessage(1);
            EventLogger.logEvent(this.service,"后台服务", "触摸其他部分关闭悬浮按钮", "");
        }
        // Returning false leaves every event unconsumed, so the view's normal touch handling still
        // runs.
        return false;
    }
}
