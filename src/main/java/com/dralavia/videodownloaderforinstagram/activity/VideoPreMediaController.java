/*
 * MediaController for VideoPreActivity that mirrors its visibility onto the activity: show and
 * hide also set controllerShown and toggle controlLayout, so the custom buttons appear and vanish
 * with the seek bar. A Back key that reaches the controller closes the activity. Failures in show
 * or hide are printed and swallowed.
 */
package com.dralavia.videodownloaderforinstagram.activity;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.MediaController;

import com.dralavia.videodownloaderforinstagram.util.DebugLog;

class VideoPreMediaController extends MediaController {
    final VideoPreActivity activity;

    VideoPreMediaController(VideoPreActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // getContext must be the VideoPreActivity, as initData passes the activity as the context;
        // after finish the event still goes on to the base class.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            ((VideoPreActivity) this.getContext()).finish();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void hide() {
        try {
            // super.hide runs first, so if it throws, controllerShown and controlLayout keep their
            // old values; the same order holds in show.
            super.hide();
            this.activity.controllerShown = false;
            DebugLog.log("controller hide");
            if (activity.controlLayout != null) {
                activity.controlLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        try {
            super.show();
            this.activity.controllerShown = true;
            DebugLog.log("controller show");
            if (activity.controlLayout != null) {
                activity.controlLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
