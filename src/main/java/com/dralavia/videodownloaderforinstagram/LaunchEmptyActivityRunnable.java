/*
 * Runnable that resets DownloadHelper's activity state, opens EmptyActivity and finishes the
 * MainActivity it holds.
 */
package com.dralavia.videodownloaderforinstagram;

import android.content.Intent;

import com.dralavia.videodownloaderforinstagram.activity.EmptyActivity;
import com.dralavia.videodownloaderforinstagram.util.DownloadHelper;

class LaunchEmptyActivityRunnable implements Runnable {
    final MainActivity activity;

    LaunchEmptyActivityRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The reset runs before EmptyActivity is started, so that activity starts after the state
        // has already been cleared.
        DownloadHelper.resetActivityState();
        activity.startActivity(new Intent(activity, EmptyActivity.class));
        activity.finish();
    }
}
