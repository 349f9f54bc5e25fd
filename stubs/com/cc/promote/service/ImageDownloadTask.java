// Stand-in for the maker's promotion library task com.cc.promote.service.ImageDownloadTask: no promotions, so no images to fetch.
package com.cc.promote.service;

import android.content.Context;
import android.util.Log;

public class ImageDownloadTask implements Runnable {
    public ImageDownloadTask(DownloadService service, Context context) {
    }

    @Override
    public void run() {
        Log.i("ImageDownloadTask", "stand-in: no promotion images to download");
    }
}
