/*
 * Starts downloads through FileDownloader and turns their callbacks into app effects. Each
 * callback posts a DownloadEvent on the EventBus, and CacheManager tracks live tasks by file path.
 * A single shared DownloadListenerAdapter routes the callbacks to the on* methods. A completed
 * task updates the counters and flags in User, media scanning and ErrorRecovery. A failed task
 * with two auto retries is removed from the cache and the unfinished list and its error is logged.
 * The type given to startDownload travels as the task tag and is read back in these handlers.
 */
package com.dralavia.videodownloaderforinstagram.util;

import android.content.Context;

import com.dralavia.videodownloaderforinstagram.common.ActivityState;
import com.dralavia.videodownloaderforinstagram.vo.User;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import org.greenrobot.eventbus.EventBus;

import unnamed.DownloadEvent;
import unnamed.ForbiddenUrlHandler;

public class DownloadManager {
   /**
    * Created on the first getInstance call and shared afterwards.
    */
   private static DownloadManager instance;
   /**
    * Static and shared by all tasks; getListener builds it once, and startDownload reassigns it to
    * that same object.
    */
   private static com.liulishuo.filedownloader.FileDownloadLargeFileListener listener;
   /**
    * Starts at construction time, so no progress event is posted in the first 1.2 seconds after
    * the manager is created.
    */
   private long lastProgressTime = System.currentTimeMillis();

   public static DownloadManager getInstance() {
      if (instance == null) {
         instance = new DownloadManager();
      }

      return instance;
   }

   private com.liulishuo.filedownloader.FileDownloadLargeFileListener getListener() {
      if (listener == null) {
         listener = new DownloadListenerAdapter(this);
      }

      return listener;
   }

   /**
    * Registers the task in CacheManager under its path, so that pausing, completion and final
    * errors can remove it by the same path.
    */
   void onConnected(com.liulishuo.filedownloader.BaseDownloadTask task, boolean isContinue) {
      DebugLog.log("connected , isContinue = " + isContinue);
      EventBus.getDefault().post(new DownloadEvent(task));
      CacheManager.getInstance().addTask(task.getPath(), task);
   }

   /**
    * Needs the app context from FileDownloadHelper; if it is null, all bookkeeping is skipped. The
    * finished counter goes up by one and is saved, for example from 4 to 5, and the downloaded
    * flag is set and saved only the first time.
    */
   private void onDownloadSuccess(com.liulishuo.filedownloader.BaseDownloadTask task) {
      Context context = FileDownloadHelper.getAppContext();
      if (context != null) {
         ErrorRecovery.onDownloadSucceeded(context, task.getTag().toString());
         FileNameUtil.scanMediaFile(context, task.getPath());
         User.getInstance(context).setDownloadFinishedNumber(User.getInstance(context).getDownloadFinishedNumber() + 1);
         User.getInstance(context).save(context);
         UnfinishedDownloadManager.getInstance().markCanceledAndRemove(context, task.getPath());
         if (!User.getInstance(context).isDownloaded()) {
            User.getInstance(context).setDownloaded(true);
            User.getInstance(context).save(context);
         }

      }
   }

   void onError(com.liulishuo.filedownloader.BaseDownloadTask task, Throwable error) {
      try {
         // startDownload sets this value to 2, so its tasks always take the cleanup path; a task
         // configured with another count only gets its stack trace printed.
         if (task.getAutoRetryTimes() == 2) {
            UnfinishedDownloadManager.getInstance().removeUnfinished(FileDownloadHelper.getAppContext(), task.getPath());
            CacheManager.getInstance().removeTask(task.getPath());
            CacheManager.getInstance().onTaskRemoved(FileDownloadHelper.getAppContext());
            EventBus.getDefault().post(new DownloadEvent(task));
            ErrorRecovery.onDownloadFailed(FileDownloadHelper.getAppContext(), task.getTag().toString());
            DebugLog.log("error = " + error.getMessage());
            // A message containing "403" also passes the URL to ForbiddenUrlHandler and logs a
            // separate event that includes the URL.
            if (error.getMessage() != null && error.getMessage().contains("403")) {
               ForbiddenUrlHandler.handle(task.getUrl());
               EventLogger.logEvent(FileDownloadHelper.getAppContext(), "新下载器下载失败_403", " downloadUrl=" + task.getUrl());
            }

            EventLogger.logEvent(FileDownloadHelper.getAppContext(), "新下载器下载失败 type = " + task.getTag().toString() + " errorMsg", "error message = " + error.getMessage());
            EventLogger.logEvent(FileDownloadHelper.getAppContext(), "新下载器下载失败URL type = " + task.getTag().toString(), task.getUrl());
            DebugLogger.write(FileDownloadHelper.getAppContext(), "下载失败 errorMessage = " + error.getMessage() + "...downloadUrl = " + task.getUrl() + "...filePath = " + task.getPath());
         }

         error.printStackTrace();
      } catch (Exception ex) {
         // Exceptions here, such as from a missing tag, are printed so they do not propagate into
         // the downloader's callback.
         ex.printStackTrace();
      }

   }

   /**
    * Success bookkeeping runs before the event is posted, and the rate-dialog flag is set on every
    * completion.
    */
   final void onCompleted(com.liulishuo.filedownloader.BaseDownloadTask task) {
      DebugLog.log("completed");
      this.onDownloadSuccess(task);
      ActivityState.canShowRateDialog = true;
      EventBus.getDefault().post(new DownloadEvent(task));
      CacheManager.getInstance().removeTask(task.getPath());
      CacheManager.getInstance().onTaskRemoved(FileDownloadHelper.getAppContext());
   }

   /**
    * A paused task leaves the cache just as a completed one does; if it connects again,
    * onConnected adds it back.
    */
   final void onPaused(com.liulishuo.filedownloader.BaseDownloadTask task) {
      DebugLog.log("paused");
      EventBus.getDefault().post(new DownloadEvent(task));
      CacheManager.getInstance().removeTask(task.getPath());
      CacheManager.getInstance().onTaskRemoved(FileDownloadHelper.getAppContext());
   }

   final void onPending(com.liulishuo.filedownloader.BaseDownloadTask task) {
      DebugLog.log("pending");
      EventBus.getDefault().post(new DownloadEvent(task));
   }

   final void onProgress(com.liulishuo.filedownloader.BaseDownloadTask task, long soFarBytes, long totalBytes) {
      // throttle progress events to one every 1.2 seconds
      if (System.currentTimeMillis() - this.lastProgressTime >= 1200L) {
         // With the last post at t=0, callbacks at 0.5 s and 1.1 s post nothing and one at 1.3 s
         // posts and resets the clock. The timestamp is shared by all tasks, so parallel downloads
         // together get one event per interval.
         this.lastProgressTime = System.currentTimeMillis();
         this.updateProgress(totalBytes, soFarBytes);
         EventBus.getDefault().post(new DownloadEvent(task));
      }

   }

   void onRetry(com.liulishuo.filedownloader.BaseDownloadTask task, int retryingTimes) {
      DebugLog.log("retry retryingTimes = " + retryingTimes);
      EventBus.getDefault().post(new DownloadEvent(task));
   }

   final void onStarted(com.liulishuo.filedownloader.BaseDownloadTask task) {
      DebugLog.log("started");
      EventBus.getDefault().post(new DownloadEvent(task));
   }

   final void onWarn(com.liulishuo.filedownloader.BaseDownloadTask task) {
      DebugLog.log("warn");
      EventBus.getDefault().post(new DownloadEvent(task));
   }

   /**
    * flag is not read. The service is bound when needed, the task is queued, and start(listener,
    * false) starts the queued tasks that share this listener, in parallel rather than serially.
    */
   public void startDownload(String url, String path, int type, boolean flag) {
      if (!FileDownloader.getImpl().isServiceConnected()) {
         FileDownloader.getImpl().bindService();
      }

      com.liulishuo.filedownloader.BaseDownloadTask task = FileDownloader.getImpl().create(url);
      task.setPath(path);
      // The integer type becomes a string tag, for example 3 becomes "3", which the success and
      // error paths read back with toString.
      task.setTag(type + "");
      // onError's cleanup checks for this same retry count.
      task.setAutoRetryTimes(2);
      // Requests to one particular host get a fixed Referer header.
      if (url.contains("abmp3songs.in")) {
         task.addHeader("Referer", "https://www.sabsongs.net");
      }

      task.asInQueueTask().enqueue();
      listener = this.getListener();
      // The listener has to be set before start, which picks up the queued tasks by this listener
      // object.
      task.setListener(listener);
      FileDownloader.getImpl().start(listener, false);
      CacheManager.getInstance().onTaskStarted(FileDownloadHelper.getAppContext());
      // Every new download also resumes the downloads recorded as unfinished.
      UnfinishedDownloadManager.getInstance().resumeAll(FileDownloadHelper.getAppContext());
   }

   /**
    * Has an empty body, so progress reaches subscribers only through the posted DownloadEvent.
    */
   private void updateProgress(long totalBytes, long soFarBytes) {
   }
}
