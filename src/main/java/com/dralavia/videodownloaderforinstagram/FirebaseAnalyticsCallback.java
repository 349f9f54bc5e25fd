package com.dralavia.videodownloaderforinstagram;

import android.os.Bundle;

import com.dralavia.videodownloaderforinstagram.util.EventLogger;
import com.obrobex.firebase_analytics.AnalyticsHelper;

/**
 * Forwards the ad library's analytics events (name and parameters) to the app's event logger.
 */
class FirebaseAnalyticsCallback implements AnalyticsHelper.Callback {
    final App app;

    FirebaseAnalyticsCallback(App app) {
        this.app = app;
    }

    @Override
    public void onEvent(String name, Bundle params) {
        EventLogger.logEvent(app, "ad lib", name, params == null ? "" : params.toString());
    }
}
