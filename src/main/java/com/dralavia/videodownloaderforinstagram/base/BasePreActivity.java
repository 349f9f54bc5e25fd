/*
 * Base for preview screens that reads the FileInfo passed in the "fileInfo" extra, logs an open
 * event under the subclass title, and registers on the default EventBus so that a FinishEvent
 * closes the screen. On destroy it drops pending handler work and unregisters.
 */
package com.dralavia.videodownloaderforinstagram.base;

import android.os.Handler;

import com.dralavia.videodownloaderforinstagram.util.EventLogger;
import com.dralavia.videodownloaderforinstagram.vo.FileInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.FinishEvent;

/**
 * Base of the preview screens: reads the "fileInfo" extra, logs the page under getTitleText() and
 * closes when the app restarts (FinishEvent).
 */
public abstract class BasePreActivity extends BaseActivity {
    protected FileInfo fileInfo;
    /**
     * Starts equal to fileInfo but, unlike it, is public and can be reassigned from outside.
     */
    public FileInfo currentFileInfo;
    protected Handler handler = new Handler();

    public abstract String getTitleText();

    @Override
    public void initData() {
        fileInfo = (FileInfo) getIntent().getSerializableExtra("fileInfo");
        currentFileInfo = fileInfo;
        EventLogger.logEvent(this, getTitleText(), "open", "");
        // EventBus throws if an object registers twice, so a repeated initData call must not
        // register again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message, so delayed work cannot run on a
        // destroyed screen.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
