/*
 * Runnable that replaces MainActivity with EmptyActivity by resetting state through
 * DownloadHelper, starting EmptyActivity and finishing the current activity.
 */
package com.dralavia.videodownloaderforinstagram;

import android.content.Intent;

import com.dralavia.videodownloaderforinstagram.activity.EmptyActivity;
import com.dralavia.videodownloaderforinstagram.util.DownloadHelper;

class EmptyActivityLauncher implements Runnable {

    /**
     * Serves both as the Context for the Intent and as the activity that gets finished.
     */
    final MainActivity activity;
    EmptyActivityLauncher(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        // The reset runs before EmptyActivity starts. Finishing afterwards leaves
        // EmptyActivity in MainActivity's place.
        DownloadHelper.resetActivityState();
        activity.startActivity(
                new Intent(
                        activity,
                        EmptyActivity.class));
        activity.finish();
    }
}
