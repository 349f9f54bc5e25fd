/*
 * When run, posts a MainTabEvent built with 1 on the default EventBus, so subscribers registered
 * for that event receive it.
 */
package com.dralavia.videodownloaderforinstagram.fragment;

import org.greenrobot.eventbus.EventBus;

import unnamed.MainTabEvent;

class EventPostRunnable implements Runnable {
    final SmallDownloadFragment host;

    EventPostRunnable(SmallDownloadFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void run() {
        EventBus.getDefault().post(new MainTabEvent(1));
    }
}
