/*
 * Runnable that relaunches through EmptyActivity with the showAnim extra set to true, then
 * finishes the current MainActivity. Unlike LaunchEmptyActivityRunnable, it leaves DownloadHelper
 * state alone.
 */
package com.dralavia.videodownloaderforinstagram;

import android.content.Intent;

import com.dralavia.videodownloaderforinstagram.activity.EmptyActivity;

class RestartActivityRunnable implements Runnable {
    final MainActivity activity;

    RestartActivityRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startActivity(new Intent(activity, EmptyActivity.class).putExtra("showAnim", true));
        activity.finish();
    }
}
