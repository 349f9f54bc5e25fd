// Stand-in for the maker's analytics bridge com.obrobex.firebase_analytics.AnalyticsHelper: keeps the app's event callback.
package com.obrobex.firebase_analytics;

import android.os.Bundle;
import android.util.Log;

public class AnalyticsHelper {
    private static Callback callback;

    public static void setCallback(Callback eventCallback) {
        callback = eventCallback;
        Log.i("AnalyticsHelper", "callback set");
    }

    /** Receives the library's analytics events (the stand-in libraries send none). */
    public interface Callback {
        void onEvent(String name, Bundle params);
    }
}
