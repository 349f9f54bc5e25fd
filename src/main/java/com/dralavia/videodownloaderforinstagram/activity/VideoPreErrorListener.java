/*
 * Handles any player error by logging it, showing a long toast and closing VideoPreActivity; what
 * and extra are not inspected.
 */
package com.dralavia.videodownloaderforinstagram.activity;

import android.media.MediaPlayer;
import android.widget.Toast;

import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.util.EventLogger;
import com.dralavia.videodownloaderforinstagram.util.ToastUtil;

class VideoPreErrorListener implements MediaPlayer.OnErrorListener {
    final VideoPreActivity activity;

    VideoPreErrorListener(VideoPreActivity videoPreActivity) {
        activity = videoPreActivity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        EventLogger.logEvent(activity, "videoPreActivity", "视频播放页面-视频播放错误", "");
        ToastUtil.show(activity, activity.getString(R.string.video_pre_error_toast), Toast.LENGTH_LONG);
        activity.finish();
        // Returning true marks the error handled, so VideoView does not call the completion
        // listener or show its own error dialog.
        return true;
    }
}
