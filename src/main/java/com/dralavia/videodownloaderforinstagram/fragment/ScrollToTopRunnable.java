/*
 * Smoothly scrolls the fragment's InsVideoDownloader view back to the top, reaching the fragment
 * through the ResumeCheckRunnable it holds.
 */
package com.dralavia.videodownloaderforinstagram.fragment;

class ScrollToTopRunnable implements Runnable {
    final ResumeCheckRunnable host;

    ScrollToTopRunnable(ResumeCheckRunnable resumeCheckRunnable) {
        this.host = resumeCheckRunnable;
    }

    @Override
    public void run() {
        host.host.InsVideoDownloader.smoothScrollTo(0, 0);
    }
}
