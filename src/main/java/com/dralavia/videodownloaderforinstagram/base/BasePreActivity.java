package com.dralavia.videodownloaderforinstagram.base;

import android.os.Handler;

import com.dralavia.videodownloaderforinstagram.util.EventLogger;
import com.dralavia.videodownloaderforinstagram.vo.FileInfo;

import unnamed.FinishEvent;

/**
 * Base of the preview screens: reads the "fileInfo" extra and logs the page under getTitleText().
 */
public abstract class BasePreActivity extends BaseActivity {
    protected FileInfo fileInfo;
    public FileInfo currentFileInfo;
    protected Handler handler = new Handler();

    public abstract String getTitleText();

    @Override
    public void initData() {
        fileInfo = (FileInfo) getIntent().getSerializableExtra("fileInfo");
        currentFileInfo = fileInfo;
        EventLogger.logEvent(this, getTitleText(), "open", "");
    }

    public void onEventMainThread(FinishEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
