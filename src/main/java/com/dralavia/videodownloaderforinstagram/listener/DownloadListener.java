package com.dralavia.videodownloaderforinstagram.listener;

/** Download callbacks of the older download screen (fragment.DownLoadFragment), keyed by the post page URL. */
public interface DownloadListener {
    void onFailed(String url);

    void onSuccess(String url);

    void onProgress(String url, int progress);

    void onRetry(String url, int retryCount);
}
