package com.dralavia.videodownloaderforinstagram.event;

/** EventBus event of the older download screen (fragment.DownLoadFragment). */
public class ParseUrlEvent {
    public final String url;
    public ParseUrlEvent(String url) {
        this.url = url;
    }
}
