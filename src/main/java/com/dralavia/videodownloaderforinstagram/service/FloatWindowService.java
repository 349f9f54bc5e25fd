package com.dralavia.videodownloaderforinstagram.service;

import android.app.Service;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Background clipboard watcher: a copied link brings up the floating button and is parsed here.
 */
public class FloatWindowService extends Service {
    /**
     * True while this service is alive.
     */
    public static boolean isRunning;
    /**
     * True while the download page is alive; the page takes the link then, so it is not parsed here.
     */
    public static boolean running;
    ClipboardManager clipboardManager;
    private ClipboardListener clipboardListener;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardListener = new ClipboardListener(this);
        clipboardManager.addPrimaryClipChangedListener(clipboardListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clipboardManager.removePrimaryClipChangedListener(clipboardListener);
        isRunning = false;
    }
}
