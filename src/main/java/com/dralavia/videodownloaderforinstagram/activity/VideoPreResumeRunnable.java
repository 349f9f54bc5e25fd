/*
 * Runs 500 ms after resumeVideo and shows the media controller, but only if the activity still has
 * both its controller and video view, which onDestroy sets to null.
 */
package com.dralavia.videodownloaderforinstagram.activity;

import com.dralavia.videodownloaderforinstagram.util.EventLogger;

class VideoPreResumeRunnable implements Runnable {
    final VideoPreActivity activity;

    VideoPreResumeRunnable(VideoPreActivity videoPreActivity) {
        activity = videoPreActivity;
    }

    @Override
    public void run() {
        if (activity.mediaController != null && activity.videoView != null) {
            try {
                // A failure here is logged under the resumeVideo label and goes no further.
                activity.mediaController.show();
            } catch (Exception e) {
                e.printStackTrace();
                EventLogger.logException(activity, "VideoPreActivity/resumeVideo", e, false);
            }
        }
    }
}
