package com.dralavia.videodownloaderforinstagram.event;

import com.dralavia.videodownloaderforinstagram.vo.HistoryVo;

/** EventBus event of the older download screen (fragment.DownLoadFragment): download the post again. */
public class StartDownloadEvent {
    public HistoryVo history;
    public String url;
    public boolean notifyFirst;

    /** The link waiting for login when url is empty (LoginActivity). */
    public StartDownloadEvent(String url) {
        this(url, false);
    }

    public StartDownloadEvent(String url, boolean notifyFirst) {
        this.url = url;
        this.notifyFirst = notifyFirst;
    }
}
