package com.dralavia.videodownloaderforinstagram.event;

/** EventBus event of the older download screen (fragment.DownLoadFragment). */
public class AdStateEvent {
    public int state;
}
