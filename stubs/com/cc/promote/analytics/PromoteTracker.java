// Stand-in for the maker's promotion tracker com.cc.promote.analytics.PromoteTracker: events go to the log.
package com.cc.promote.analytics;

import android.content.Context;
import android.util.Log;

public class PromoteTracker {
    private static final PromoteTracker instance = new PromoteTracker();

    public static PromoteTracker getInstance() {
        return instance;
    }

    public void trackClick(Context context, String id, String label) {
        Log.i("PromoteTracker", "click " + id + " " + label);
    }

    public void trackImpression(Context context, String id, String label) {
        Log.i("PromoteTracker", "impression " + id + " " + label);
    }
}
