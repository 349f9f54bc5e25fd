package com.dralavia.videodownloaderforinstagram.event;

/** EventBus event of the older download screen (fragment.DownLoadFragment). */
public class ClipboardEvent {
    public String url;

    public ClipboardEvent(String url) {
        this.url = url;
    }
}
