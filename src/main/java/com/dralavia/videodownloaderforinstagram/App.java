/*
 * Sets up process-wide services when the application starts, and turns URLs seen on the clipboard
 * into queued download tasks. onCreate applies the stored language, sets a VM policy that detects
 * file URI exposure, and initializes the ad and startup libraries. Only in the main process does
 * it start the clipboard monitor and register itself as its listener, which is how onClipboardUrl
 * gets called. It then configures FileDownloader, with a foreground-service notification on one
 * branch of DownloadHelper.isLegacySdk(). Finally it starts NetworkInitThread, installs AnrTracker
 * as the default uncaught-exception handler and sets the analytics callback.
 */
package com.dralavia.videodownloaderforinstagram;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.multidex.MultiDexApplication;

import com.bumptech.glide.Glide;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.DownloadMgrInitialParams;
import com.liulishuo.filedownloader.services.ForegroundServiceConfig;
import com.dralavia.videodownloaderforinstagram.util.AnrTracker;
import com.dralavia.videodownloaderforinstagram.util.DebugLogger;
import com.dralavia.videodownloaderforinstagram.util.DownloadHelper;
import com.dralavia.videodownloaderforinstagram.util.LanguagePrefs;
import com.dralavia.videodownloaderforinstagram.util.LanguageUtil;
import com.dralavia.videodownloaderforinstagram.service.FloatingWindowManager;
import com.obrobex.baseadlib.AdLibInitializer;
import com.obrobex.firebase_analytics.AnalyticsHelper;

import unnamed.ClipboardMonitor;
import unnamed.ClipboardUrlListener;
import unnamed.DownloadConnectionCreator;
import unnamed.DownloadManager;
import unnamed.DownloadTask;
import unnamed.ProcessUtil;
import unnamed.StartupInitializer;

public class App extends MultiDexApplication implements ClipboardUrlListener {

    /**
     * Reached through ClipboardMonitor, which only the main process registers in onCreate. Queues
     * a DownloadTask stamped with the current time and the copied URL.
     */
    @Override
    public void onClipboardUrl(String url) {
        Log.d("YCT", "0330>>>>>>>>>App 监听到剪切板 url=" + url);
        DebugLogger.log(App.this, "0330>>>>>>>>>App 监听到剪切板 url=" + url);

        DownloadTask task = new DownloadTask();
        task.setType(2);
        task.setTime(System.currentTimeMillis());
        task.setUrl(url);
        DownloadManager.getInstance(App.this).addTask(task);
        // Where no FloatWindowService runs, the in-app floating button offers the quick download.
        if (DownloadHelper.isLegacySdk()) {
            FloatingWindowManager.getInstance().show(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the stored language index so the chosen language is kept after the system
        // configuration update; -1 is the default passed when no index is stored.
        LanguageUtil.applyLanguage(this,LanguagePrefs.getValue(App.this, "langage_index", -1));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The stored language is applied on every start too, not only after configuration changes.
        LanguageUtil.applyLanguage(this, LanguagePrefs.getValue(this, "langage_index", -1));
        // The policy built here enables only file URI exposure detection, and setVmPolicy replaces
        // the process's current VM policy with it.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        builder.detectFileUriExposure();
        StrictMode.setVmPolicy(builder.build());
        AdLibInitializer.init(this);
        StartupInitializer.init(getApplicationContext());
        // An app's main process runs under the package name by default, so the comparison below is
        // false in any other process the app starts, and those processes skip clipboard
        // monitoring.
        String progressName = ProcessUtil.getProcessName(this);
        String packageName = ProcessUtil.getPackageName(this);
        Log.d("YCT", "0330>>>>>>>>>App 进程名称 progressName=" + progressName);
        DebugLogger.log(App.this, "0330>>>>>>>>>App 进程名称 progressName=" + progressName);
        Log.d("YCT", "0330>>>>>>>>>App 包名称 packageName=" + packageName);
        DebugLogger.log(App.this, "0330>>>>>>>>>App 包名称 packageName=" + packageName);
        // only the main process watches the clipboard
        if (TextUtils.equals(packageName, progressName)) {
            ClipboardMonitor.getInstance(this).start();
            ClipboardMonitor.getInstance(this).setListener(this);
        }
        try {
            if (DownloadHelper.isLegacySdk()) {
                // On this branch the downloader runs its service in the foreground, which needs a
                // notification: custom RemoteViews content, and a tap that opens MainActivity.
                RemoteViews remoteViews = new RemoteViews(this.getPackageName(), R.layout.status_bar_download);
                // FLAG_UPDATE_CURRENT makes a reused pending intent get this intent's extras;
                // FLAG_IMMUTABLE is required from API 31.
                Notification notification = new NotificationCompat.Builder(this, "Downloader").setContent(remoteViews).setSmallIcon(R.drawable.ic_video_download_small).setContentTitle(this.getString(R.string.app_name)).setContentText(this.getString(R.string.progress_service)).setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)).build();
                // The channel id "Downloader" matches the one given to NotificationCompat.Builder
                // above, and 1001 is the id this notification is posted under.
                ForegroundServiceConfig notificationItem = new ForegroundServiceConfig.Builder().notification(notification).notificationId(1001).notificationChannelId("Downloader").notificationChannelName("DownloaderService").needRecreateChannelId(true).build();
                // The same DownloadConnectionCreator is set on both branches; only this branch
                // adds the foreground config before commit.
                DownloadMgrInitialParams.InitCustomMaker setupOnApplicationOnCreate = FileDownloader.setupOnApplicationOnCreate(this)
                        .connectionCreator(new DownloadConnectionCreator());
                setupOnApplicationOnCreate.foregroundServiceConfig(notificationItem);
                setupOnApplicationOnCreate.commit();
            } else {
                FileDownloader.setupOnApplicationOnCreate(this)
                        .connectionCreator(new DownloadConnectionCreator());
            }
        } catch (Exception ex) {
            // If building the notification or the custom setup throws, the downloader is still set
            // up, with the library's default setup on the application context.
            FileDownloader.setup(this.getApplicationContext());
            ex.printStackTrace();
        }
        // Crashlytics opt-in and the shared OkHttp client are prepared on a separate thread, so
        // onCreate does not wait for them.
        new NetworkInitThread(this).start();
        try {
            // AnrTracker receives uncaught exceptions from any thread that has no handler of its
            // own; both Exception and Error are caught, so a failure here cannot stop startup.
            Thread.setDefaultUncaughtExceptionHandler(new AnrTracker(this));
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
        AnalyticsHelper.setCallback(new FirebaseAnalyticsCallback(this));
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Drops Glide's in-memory image cache when the system reports low memory.
        Glide.get(this).clearMemory();
    }
}
