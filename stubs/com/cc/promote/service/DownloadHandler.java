// Stand-in for the maker's promotion library handler com.cc.promote.service.DownloadHandler (no promo messages here).
package com.cc.promote.service;

import android.os.Handler;

public class DownloadHandler extends Handler {
    public DownloadHandler(DownloadService service) {
    }
}
