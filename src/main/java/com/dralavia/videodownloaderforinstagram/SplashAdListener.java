/*
 * Ad-load listener that moves the splash screen on as soon as a splash ad is ready.
 */
package com.dralavia.videodownloaderforinstagram;

import unnamed.SplashAdManager;

class SplashAdListener implements SplashAdManager.AdLoadListener {

    final Splash_B_Activity activity;

    SplashAdListener(Splash_B_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        if (!activity.jumped && !activity.isDestroyed()) {
            // The pending message 1 fallback is removed so that only message 0 advances the
            // splash. This happens only while the splash has not jumped and is not destroyed.
            if (activity.handler.hasMessages(1)) {
                activity.handler.removeMessages(1);
            }
            activity.handler.sendEmptyMessage(0);
        }
    }
}
