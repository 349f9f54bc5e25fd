package com.dralavia.videodownloaderforinstagram.service;

import android.view.View;

class ShowButtonRunnable implements Runnable {
    final FloatingService owner;

    ShowButtonRunnable(FloatingService service) {
        owner = service;
    }

    @Override
    public void run() {
        // This runs 300 ms after showFloatingButton, and it relies on floatingIcon already having
        // been set there.
        owner.floatingIcon.setVisibility(View.VISIBLE);
        owner.slideInIcon(owner.floatingIcon);
    }
}
