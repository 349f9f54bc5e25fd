/*
 * Runs 300 ms after showFloatingButton adds the overlay. It makes the icon visible and then slides
 * it in from the right, and it needs floatingIcon to be set already.
 */
package com.dralavia.videodownloaderforinstagram.service;

import android.view.View;

class ShowIconTask implements Runnable {
    final FloatingService service;
    
    ShowIconTask(FloatingService service) {
        this.service = service;
    }


    @Override
    public void run() {
        service.floatingIcon.setVisibility(View.VISIBLE);
        service.slideInIcon(service.floatingIcon);
    }
}
