/*
 * Handles a tap on the floating icon. It fades out or stops the service, and resets the stored
 * module to 0 when MainActivity is not running and the module differs. It then brings MainActivity
 * forward with the extra "from" set to mark the floating window as the source, and finally posts a
 * FloatWindowEvent and logs the tap.
 */
package com.dralavia.videodownloaderforinstagram.service;

import android.content.Intent;
import android.view.View;

import com.dralavia.videodownloaderforinstagram.MainActivity;
import com.dralavia.videodownloaderforinstagram.util.DebugLogger;
import com.dralavia.videodownloaderforinstagram.util.EventLogger;
import com.dralavia.videodownloaderforinstagram.vo.User;

import org.greenrobot.eventbus.EventBus;

import unnamed.FloatWindowEvent;

class FloatingButtonClickListener implements View.OnClickListener {
    final FloatingService service;
    
    FloatingButtonClickListener(FloatingService service) {
        this.service = service;
    }


    @Override
    public void onClick(View v) {
        // hideOrStop fades the overlay out when it is shown and otherwise stops the service at
        // once, so the overlay is gone whichever state it was in.
        service.hideOrStop();
        DebugLogger.log(service, "点击悬浮按钮");
        if (!MainActivity.isMainRunning && User.getInstance(this.service).getCurrentModule() != 0) {
            User.getInstance(this.service).setCurrentModule(0);
            User.getInstance(this.service).save(this.service);
        }
        Intent intent = new Intent(this.service, MainActivity.class);
        // NEW_TASK is required because a Service has no activity task to launch into. SINGLE_TOP
        // reuses MainActivity when it is already on top instead of stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("from", "from_touch_floating_window");
        this.service.startActivity(intent);
        EventBus.getDefault().post(new FloatWindowEvent());
        EventLogger.logEvent(this.service,"后台服务", "点击悬浮按钮，进入instaget", "");
    }
}
