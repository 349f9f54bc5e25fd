/*
 * Loops the video: on completion it seeks to 1 ms, starts playback again and logs the event.
 */
package com.dralavia.videodownloaderforinstagram.activity;

import android.media.MediaPlayer;

import com.dralavia.videodownloaderforinstagram.util.EventLogger;

class VideoPreCompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoPreActivity activity;

    VideoPreCompletionListener(VideoPreActivity videoPreActivity) {
        activity = videoPreActivity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // savedPosition is reset to the same point, so a later resume seeks near the start rather
        // than to the old position.
        activity.savedPosition = 1;
        activity.videoView.seekTo(1);
        activity.videoView.start();
        EventLogger.logEvent(activity, "VieoPreActivity", "播放视频完成", "");
    }
}
