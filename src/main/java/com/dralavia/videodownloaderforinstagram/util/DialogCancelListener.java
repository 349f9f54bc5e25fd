/*
 * Releases a URL from BrowserDownloadDialog's pending list when its dialog is cancelled, so a
 * later request for that URL can open a new dialog.
 */
package com.dralavia.videodownloaderforinstagram.util;

import android.app.Activity;
import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final BrowserDownloadDialog owner;
    final Activity activity;
    final String url;

    DialogCancelListener(BrowserDownloadDialog owner, Activity activity, String url) {
        this.owner = owner;
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        EventLogger.logEventWithLabel(this.activity, "browser dialog", "auto cancel", "");
        // Without this, isPending would keep returning true and no further dialog would appear for
        // this URL.
        owner.removeUrl(this.url);
    }
}
