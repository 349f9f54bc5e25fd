package com.dralavia.videodownloaderforinstagram;

import android.content.Intent;

import com.dralavia.videodownloaderforinstagram.activity.EmptyActivity;
import com.dralavia.videodownloaderforinstagram.ads.AppUtils;

class EmptyActivityLauncher implements Runnable {

    final MainActivity activity;
    EmptyActivityLauncher(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        // prepareRestart runs before EmptyActivity starts. Finishing afterwards leaves
        // EmptyActivity in MainActivity's place.
        AppUtils.prepareRestart();
        activity.startActivity(
                new Intent(
                        activity,
                        EmptyActivity.class));
        activity.finish();
    }
}
