// Stand-in for the maker's promotion statistics com.cc.promote.stats.PromoteStats: records go to the log.
package com.cc.promote.stats;

import android.content.Context;
import android.util.Log;

public class PromoteStats {
    public static void record(Context context, String id, int type) {
        Log.i("PromoteStats", "record " + id + " type " + type);
    }
}
