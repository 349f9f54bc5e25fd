/*
 * Handles the cancel button of the browser download dialog: it removes the url from the owner,
 * logs a cancel event and dismisses the dialog.
 */
package com.dralavia.videodownloaderforinstagram.util;

import android.app.Activity;
import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final BrowserDownloadDialog owner;
    final String url;
    final Activity activity;

    CancelClickListener(BrowserDownloadDialog owner, String url, Activity activity) {
        this.owner = owner;
        this.url = url;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.removeUrl(url);
        EventLogger.logEvent(activity, "browser dialog", "touch cancel", "");
        dialog.dismiss();
    }
}
