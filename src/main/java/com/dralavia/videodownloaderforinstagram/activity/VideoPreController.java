/*
 * Wraps the platform MediaController for the video preview. Whenever the standard controller
 * appears or disappears, the activity's own control layout and controllerShown flag change with
 * it.
 */
package com.dralavia.videodownloaderforinstagram.activity;

import android.content.Context;
import android.widget.MediaController;

import com.applog.core.Logger;

/**
 * Mirrors the controller's visibility into controllerShown and shows or hides controlLayout along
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
        // The flag and layout change only after super.hide() returns. If it throws, the exception
        // is printed and both keep their previous state.
        try {
            super.hide();
            activity.controllerShown = false;
            Logger.log("controller hide");
            // controlLayout may be null; then only the flag is updated.
            if (activity.controlLayout != null) {
                activity.controlLayout.setVisibility(GONE);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void show() {
        try {
            // Same order as hide(): if super.show() throws, controllerShown stays false and the
            // layout stays hidden.
            super.show();
            activity.controllerShown = true;
            Logger.log("controller show");
            if (activity.controlLayout != null) {
                activity.controlLayout.setVisibility(VISIBLE);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
