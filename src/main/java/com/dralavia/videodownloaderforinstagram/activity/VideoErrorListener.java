/*
 * Handles a playback error in the video preview. It logs an event, shows a long toast saying the
 * video can't be played, and closes the screen.
 */
package com.dralavia.videodownloaderforinstagram.activity;

import android.media.MediaPlayer;
import android.widget.Toast;

import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.util.EventLogger;

class VideoErrorListener implements MediaPlayer.OnErrorListener {

    final VideoPreActivity activity;

    VideoErrorListener(VideoPreActivity videopreactivity) {
        activity = videopreactivity;
    }

    @Override
    public boolean onError(MediaPlayer mediaplayer, int i, int j) {
        EventLogger.logEvent(activity, "videoPreActivity", "\u89C6\u9891\u64AD\u653E\u9875\u9762-\u89C6\u9891\u64AD\u653E\u9519\u8BEF", "");
        Toast.makeText(activity, activity.getString(R.string.toast_cant_play_video), Toast.LENGTH_LONG).show();
        activity.finish();
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener, which would restart playback.
        return true;
    }
}
