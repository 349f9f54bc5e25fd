package com.dralavia.videodownloaderforinstagram.util;

import android.content.Context;

import com.dralavia.videodownloaderforinstagram.common.ActivityState;
import com.dralavia.videodownloaderforinstagram.vo.User;

import unnamed.DownloadEvent;
import unnamed.FileWriters;
import unnamed.ForbiddenUrlHandler;

public class DownloadManager {
   private static DownloadManager instance;
   private static com.liulishuo.filedownloader.i listener;
   private long lastProgressTime = System.currentTimeMillis();

   public static DownloadManager getInstance() {
      if (instance == null) {
         instance = new DownloadManager();
      }

      return instance;
   }

   private com.liulishuo.filedownloader.i getListener() {
      if (listener == null) {
         listener = new DownloadListenerAdapter(this);
      }

      return listener;
   }

   void onConnected(com.liulishuo.filedownloader.a task, boolean isContinue) {
      DebugLog.log("connected , isContinue = " + isContinue);
      org.greenrobot.eventbus.e.a().b(new DownloadEvent(task));
      CacheManager.getInstance().addTask(task.getPath(), task);
   }

   private void onDownloadSuccess(com.liulishuo.filedownloader.a task) {
      Context context = FileWriters.getContext();
      if (context != null) {
         ErrorRecovery.onDownloadSucceeded(context, task.getTag().toString());
         FileNameUtil.onFileDownloaded(context, task.getPath());
         User.getInstance(context).setDownloadFinishedNumber(User.getInstance(context).getDownloadFinishedNumber() + 1);
         User.getInstance(context).save(context);
         UnfinishedDownloadManager.getInstance().markCanceledAndRemove(context, task.getPath());
         if (!User.getInstance(context).isDownloaded()) {
            User.getInstance(context).setDownloaded(true);
            User.getInstance(context).save(context);
         }

      }
   }

   void onError(com.liulishuo.filedownloader.a task, Throwable error) {
      try {
         if (task.a() == 2) {
            UnfinishedDownloadManager.getInstance().removeUnfinished(FileWriters.getContext(), task.getPath());
            CacheManager.getInstance().removeTask(task.getPath());
            CacheManager.getInstance().onTaskRemoved(FileWriters.getContext());
            org.greenrobot.eventbus.e.a().b(new DownloadEvent(task));
            ErrorRecovery.onDownloadFailed(FileWriters.getContext(), task.getTag().toString());
            DebugLog.log("error = " + error.getMessage());
            if (error.getMessage().contains("403")) {
               ForbiddenUrlHandler.handle(task.getUrl());
               EventLogger.logEvent(FileWriters.getContext(), "新下载器下载失败_403", " downloadUrl=" + task.getUrl());
            }

            EventLogger.logEvent(FileWriters.getContext(), "新下载器下载失败 type = " + task.getTag().toString() + " errorMsg", "error message = " + error.getMessage());
            EventLogger.logEvent(FileWriters.getContext(), "新下载器下载失败URL type = " + task.getTag().toString(), task.getUrl());
            DebugLogger.write(FileWriters.getContext(), "下载失败 errorMessage = " + error.getMessage() + "...downloadUrl = " + task.getUrl() + "...filePath = " + task.getPath());
         }

         error.printStackTrace();
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   final void onCompleted(com.liulishuo.filedownloader.a task) {
      DebugLog.log("completed");
      this.onDownloadSuccess(task);
      ActivityState.hasNewDownload = true;
      org.greenrobot.eventbus.e.a().b(new DownloadEvent(task));
      CacheManager.getInstance().removeTask(task.getPath());
      CacheManager.getInstance().onTaskRemoved(FileWriters.getContext());
   }

   final void onPaused(com.liulishuo.filedownloader.a task) {
      DebugLog.log("paused");
      org.greenrobot.eventbus.e.a().b(new DownloadEvent(task));
      CacheManager.getInstance().removeTask(task.getPath());
      CacheManager.getInstance().onTaskRemoved(FileWriters.getContext());
   }

   final void onPending(com.liulishuo.filedownloader.a task) {
      DebugLog.log("pending");
      org.greenrobot.eventbus.e.a().b(new DownloadEvent(task));
   }

   final void onProgress(com.liulishuo.filedownloader.a task, long soFarBytes, long totalBytes) {
      // throttle progress events to one every 1.2 seconds
      if (System.currentTimeMillis() - this.lastProgressTime >= 1200L) {
         this.lastProgressTime = System.currentTimeMillis();
         this.updateProgress(totalBytes, soFarBytes);
         org.greenrobot.eventbus.e.a().b(new DownloadEvent(task));
      }

   }

   void onRetry(com.liulishuo.filedownloader.a task, int retryingTimes) {
      DebugLog.log("retry retryingTimes = " + retryingTimes);
      org.greenrobot.eventbus.e.a().b(new DownloadEvent(task));
   }

   final void onStarted(com.liulishuo.filedownloader.a task) {
      DebugLog.log("started");
      org.greenrobot.eventbus.e.a().b(new DownloadEvent(task));
   }

   final void onWarn(com.liulishuo.filedownloader.a task) {
      DebugLog.log("warn");
      org.greenrobot.eventbus.e.a().b(new DownloadEvent(task));
   }

   public void startDownload(String url, String path, int type, boolean flag) {
      if (!com.liulishuo.filedownloader.v.d().h()) {
         com.liulishuo.filedownloader.v.d().a();
      }

      com.liulishuo.filedownloader.a task = com.liulishuo.filedownloader.v.d().a(url);
      task.setPath(path);
      task.a(type + "");
      task.c(2);
      if (url.contains("abmp3songs.in")) {
         task.addHeader("Referer", "https://www.sabsongs.net");
      }

      task.g().a();
      listener = this.getListener();
      task.a(listener);
      com.liulishuo.filedownloader.v.d().a(listener, false);
      CacheManager.getInstance().onTaskStarted(FileWriters.getContext());
      UnfinishedDownloadManager.getInstance().resumeAll(FileWriters.getContext());
   }

   private void updateProgress(long totalBytes, long soFarBytes) {
   }
}
