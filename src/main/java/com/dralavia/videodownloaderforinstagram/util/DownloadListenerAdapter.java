package com.dralavia.videodownloaderforinstagram.util;

class DownloadListenerAdapter extends com.liulishuo.filedownloader.i {
   final DownloadManager manager;

   DownloadListenerAdapter(DownloadManager manager) {
      this.manager = manager;
   }

   @Override
   protected void a(com.liulishuo.filedownloader.a task, String etag, boolean isContinue, long soFarBytes, long totalBytes) {
      this.manager.onConnected(task, isContinue);
   }

   @Override
   protected void a(com.liulishuo.filedownloader.a task, long soFarBytes, long totalBytes) {
      this.manager.onPaused(task);
   }

   @Override
   protected void a(com.liulishuo.filedownloader.a task, Throwable error) {
      this.manager.onError(task, error);
   }

   @Override
   protected void a(com.liulishuo.filedownloader.a task, Throwable error, int retryingTimes, long soFarBytes) {
      this.manager.onRetry(task, retryingTimes);
   }

   @Override
   protected void b(com.liulishuo.filedownloader.a task) {
      this.manager.onCompleted(task);
   }

   @Override
   protected void b(com.liulishuo.filedownloader.a task, long soFarBytes, long totalBytes) {
      this.manager.onPending(task);
   }

   @Override
   protected void c(com.liulishuo.filedownloader.a task, long soFarBytes, long totalBytes) {
      this.manager.onProgress(task, soFarBytes, totalBytes);
   }

   @Override
   protected void c(com.liulishuo.filedownloader.a task) {
      this.manager.onStarted(task);
   }

   @Override
   protected void d(com.liulishuo.filedownloader.a task) {
      this.manager.onWarn(task);
   }
}
