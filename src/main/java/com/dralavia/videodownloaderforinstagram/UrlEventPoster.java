/*
 * Runnable that, when run, posts a ParseUrlEvent carrying the stored url on the default EventBus,
 * so the post can be deferred by whatever runs it.
 */
package com.dralavia.videodownloaderforinstagram;

import org.greenrobot.eventbus.EventBus;

import com.dralavia.videodownloaderforinstagram.event.ParseUrlEvent;

/**
 * 使用EventBus发送事件
 */
class UrlEventPoster implements Runnable {

    final MainActivity activity;
    final String url;
    UrlEventPoster(MainActivity activity, String url){
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        EventBus.getDefault().post(new ParseUrlEvent(url));
    }
}
