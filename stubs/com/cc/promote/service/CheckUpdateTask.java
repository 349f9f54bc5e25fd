// Stand-in for the maker's promotion library task com.cc.promote.service.CheckUpdateTask: no promotion server here, so it logs and stops.
package com.cc.promote.service;

import android.content.Context;
import android.util.Log;

public class CheckUpdateTask implements Runnable {
    public CheckUpdateTask(DownloadService service, Context context) {
    }

    @Override
    public void run() {
        Log.i("CheckUpdateTask", "stand-in: no promotion server, nothing to update");
    }
}
