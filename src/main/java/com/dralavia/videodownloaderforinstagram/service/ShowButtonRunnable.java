package com.dralavia.videodownloaderforinstagram.service;

import android.view.View;

class ShowButtonRunnable implements Runnable {
    final FloatingService owner;

    ShowButtonRunnable(FloatingService service) {
        owner = service;
    }

    @Override
    public void run() {
        // This runs 300 ms after showButton, and it relies on floatButton already having been set
        // there.
        owner.floatButton.setVisibility(View.VISIBLE);
        owner.slideIn(owner.floatButton);
    }
}
