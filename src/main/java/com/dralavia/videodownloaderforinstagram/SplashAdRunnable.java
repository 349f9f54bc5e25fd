package com.dralavia.videodownloaderforinstagram;

/**
 * Stops the splash activity's looping logo animation just before the splash leaves.
 */
class SplashAdRunnable implements Runnable {

    final Splash_B_Activity activity;

    SplashAdRunnable(Splash_B_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.lottieView.cancelAnimation();
    }
}
