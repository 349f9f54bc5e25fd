/*
 * On API 28 and up, closes VideoPreActivity when a Back key reaches the controller unhandled;
 * returning false leaves the event unconsumed, so other handling still sees it.
 */
package com.dralavia.videodownloaderforinstagram.activity;

import android.view.KeyEvent;
import android.view.View;

class VideoPreUnhandledKeyListener implements View.OnUnhandledKeyEventListener {
    final VideoPreActivity activity;

    VideoPreUnhandledKeyListener(VideoPreActivity videoPreActivity) {
        activity = videoPreActivity;
    }

    @Override
    public boolean onUnhandledKeyEvent(View v, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            activity.finish();
        }
        return false;
    }
}
