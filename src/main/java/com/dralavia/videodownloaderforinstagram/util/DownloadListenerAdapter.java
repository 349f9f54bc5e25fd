/*
 * Forwards each FileDownloader large-file callback to the DownloadManager method of the same
 * stage, passing only the arguments that method uses.
 */
package com.dralavia.videodownloaderforinstagram.util;

class DownloadListenerAdapter extends com.liulishuo.filedownloader.FileDownloadLargeFileListener {
   final DownloadManager manager;

   DownloadListenerAdapter(DownloadManager manager) {
      this.manager = manager;
   }

   @Override
   protected void connected(com.liulishuo.filedownloader.BaseDownloadTask task, String etag, boolean isContinue, long soFarBytes, long totalBytes) {
      this.manager.onConnected(task, isContinue);
   }

   @Override
   protected void paused(com.liulishuo.filedownloader.BaseDownloadTask task, long soFarBytes, long totalBytes) {
      this.manager.onPaused(task);
   }

   @Override
   protected void error(com.liulishuo.filedownloader.BaseDownloadTask task, Throwable error) {
      this.manager.onError(task, error);
   }

   @Override
   protected void retry(com.liulishuo.filedownloader.BaseDownloadTask task, Throwable error, int retryingTimes, long soFarBytes) {
      this.manager.onRetry(task, retryingTimes);
   }

   @Override
   protected void completed(com.liulishuo.filedownloader.BaseDownloadTask task) {
      this.manager.onCompleted(task);
   }

   @Override
   protected void pending(com.liulishuo.filedownloader.BaseDownloadTask task, long soFarBytes, long totalBytes) {
      this.manager.onPending(task);
   }

   @Override
   protected void progress(com.liulishuo.filedownloader.BaseDownloadTask task, long soFarBytes, long totalBytes) {
      // Called often during a transfer; DownloadManager limits how often it posts events for it.
      this.manager.onProgress(task, soFarBytes, totalBytes);
   }

   @Override
   protected void started(com.liulishuo.filedownloader.BaseDownloadTask task) {
      this.manager.onStarted(task);
   }

   @Override
   protected void warn(com.liulishuo.filedownloader.BaseDownloadTask task) {
      this.manager.onWarn(task);
   }
}
