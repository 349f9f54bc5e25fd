/*
 * Routes messages to FloatingService by their what code: 0 shows the floating button, 1 hides or
 * stops it, and any other code is ignored.
 */
package com.dralavia.videodownloaderforinstagram.service;

import android.os.Handler;
import android.os.Message;

class FloatingHandler extends Handler {
    final FloatingService owner;

    FloatingHandler(FloatingService service) {
        owner = service;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // 显示悬浮窗
            case 0:
                owner.showFloatingButton();
                break;
            // 移除悬浮窗
            case 1:
                owner.hideOrStop();
                break;
        }
    }
}
