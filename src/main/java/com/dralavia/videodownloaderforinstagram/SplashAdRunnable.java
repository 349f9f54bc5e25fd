package com.dralavia.videodownloaderforinstagram;

/**
 * Calls into the splash activity's lottieView when run.
 */
class SplashAdRunnable implements Runnable {

    final Splash_B_Activity activity;

    SplashAdRunnable(Splash_B_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.lottieView.a();
    }
}
