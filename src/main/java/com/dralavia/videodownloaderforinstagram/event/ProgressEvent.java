package com.dralavia.videodownloaderforinstagram.event;

/** EventBus event of the older download screen (fragment.DownLoadFragment): 0 show, 1 hide, 2 one task's progress. */
public class ProgressEvent {
    public int type;
    public int progress;
    public int count;

    public ProgressEvent(int type) {
        this.type = type;
    }

    public ProgressEvent(int type, int progress, String id, int count) {
        this.type = type;
        this.progress = progress;
        this.count = count;
    }
}
