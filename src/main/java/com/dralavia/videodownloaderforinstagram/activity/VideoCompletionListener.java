/*
 * Loops the preview video. When playback ends, VideoPreActivity's saved position and the view are
 * both set back to 1, playback starts again, and a completion event is logged.
 */
package com.dralavia.videodownloaderforinstagram.activity;

import android.media.MediaPlayer;

import com.dralavia.videodownloaderforinstagram.util.EventLogger;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    final VideoPreActivity activity;

    VideoCompletionListener(VideoPreActivity videopreactivity) {
        activity = videopreactivity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaplayer) {
        // savedPosition is updated together with the seek so both agree on the restart point.
        activity.savedPosition = 1;
        activity.videoView.seekTo(1);
        activity.videoView.start();
        EventLogger.logEvent(activity, "VieoPreActivity", "\u64AD\u653E\u89C6\u9891\u5B8C\u6210", "");
    }
}
