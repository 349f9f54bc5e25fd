/*
 * AsyncTask owned by MainActivity whose background work delegates to buildResult. Because
 * buildResult returns null, the task's result is always null.
 */
package com.dralavia.videodownloaderforinstagram;

import android.os.AsyncTask;

/**
 * 后台任务
 */
class MainBackgroundTask extends AsyncTask<Integer, Integer, String> {
    final MainActivity activity;
    MainBackgroundTask(MainActivity activity){
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Integer... params) {
        return buildResult(params);
    }

    protected String buildResult(Integer... params) {
        return null;
    }
}
