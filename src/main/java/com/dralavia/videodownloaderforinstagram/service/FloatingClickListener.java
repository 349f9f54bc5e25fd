/*
 * On a tap of the floating button, hides or stops FloatingService and resets the current module to
 * 0 when MainActivity is not running. It then opens MainActivity with an extra marking the
 * floating window as the source and posts a FloatWindowEvent.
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

// 悬浮按钮点击监听
class FloatingClickListener implements View.OnClickListener {
    final FloatingService owner;

    FloatingClickListener(FloatingService service) {
        owner = service;
    }

    @Override
    public void onClick(View v) {
        // 关闭悬浮按钮
        owner.hideOrStop();
        DebugLogger.log(owner, "点击悬浮按钮");
        if (!MainActivity.isMainRunning) {
            if (User.getInstance(owner).getCurrentModule() != 0) {
                User.getInstance(owner).setCurrentModule(0);
                User.getInstance(owner).save(owner);
            }
        }
        Intent intent = new Intent(owner, MainActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Service context, and
        // SINGLE_TOP reuses the activity if it is already on top of its task instead of creating
        // another.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from", "from_touch_floating_window");
        owner.startActivity(intent);
        EventBus.getDefault().post(new FloatWindowEvent());
        EventLogger.logEvent(owner, "后台服务", "点击悬浮按钮，进入instaget", "");
    }
}
