package com.dralavia.videodownloaderforinstagram.activity;

import android.content.Context;
import android.widget.MediaController;

import com.applog.core.Logger;

/**
 * Mirrors the controller's visibility into controllerVisible and shows or hides actionLayout along
 * with it.
 */
class VideoPreController extends MediaController {

    final VideoPreActivity activity;

    VideoPreController(VideoPreActivity videopreactivity, Context context) {
        super(context);
        activity = videopreactivity;
    }

    @Override
    public void hide() {
        try {
            super.hide();
            activity.controllerVisible = false;
            Logger.log("controller hide", new Object[0]);
            if (activity.actionLayout != null) {
                // 8 is View.GONE.
                activity.actionLayout.setVisibility(8);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void show() {
        try {
            super.show();
            activity.controllerVisible = true;
            Logger.log("controller show", new Object[0]);
            if (activity.actionLayout != null) {
                // 0 is View.VISIBLE.
                activity.actionLayout.setVisibility(0);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
