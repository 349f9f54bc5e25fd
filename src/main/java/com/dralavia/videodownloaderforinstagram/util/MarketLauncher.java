/*
 * Opens a URL with ACTION_VIEW, pinned to the Play Store package when FileNameUtil reports it
 * installed. If no activity handles the pinned intent, the pin is dropped and the intent is
 * retried so any handler can take it. A second failure is only printed.
 */
package com.dralavia.videodownloaderforinstagram.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens store links: in the Google Play app when it is installed, otherwise in the browser.
 */
public class MarketLauncher {
    private static final String PLAY_PACKAGE = "com.android.vending";
    private static MarketLauncher instance;

    public static synchronized MarketLauncher getInstance() {
        if (instance == null) {
            instance = new MarketLauncher();
        }
        return instance;
    }

    public boolean hasGooglePlay(Context context) {
        return FileNameUtil.isPackageInstalled(context, PLAY_PACKAGE);
    }

    public void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a non-Activity context start the intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (hasGooglePlay(context)) {
            intent.setPackage(PLAY_PACKAGE);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Clearing the package lets any app that handles the URL, such as a browser, resolve
            // it.
            intent.setPackage(null);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e2) {
                e2.printStackTrace();
            }
        }
    }
}
