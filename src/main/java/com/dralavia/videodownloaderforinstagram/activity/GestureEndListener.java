/*
 * Checks a drawn lock pattern against the one stored under "pattern" in the private "lock_screen"
 * preferences. When none is stored, the first pattern drawn becomes the saved one and the screen
 * closes. A match closes the lock screen, and a mismatch shows a toast and keeps it open.
 */
package com.dralavia.videodownloaderforinstagram.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.myview.NinePointView;
import com.dralavia.videodownloaderforinstagram.util.ToastUtil;

/**
 * Unlocks the lock screen: the first pattern drawn is stored, later ones must match it.
 */
class GestureEndListener implements NinePointView.OnGestureEndListener {
    final LockScreenActivity activity;

    GestureEndListener(LockScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGestureEnd(String result) {
        SharedPreferences prefs = activity.getSharedPreferences("lock_screen", Context.MODE_PRIVATE);
        String saved = prefs.getString("pattern", "");
        // The default is "", so a missing key and an empty stored value both count as no pattern.
        if (TextUtils.isEmpty(saved)) {
            // apply() writes in the background, so the screen closes without waiting for the
            // write.
            prefs.edit().putString("pattern", result).apply();
            activity.finish();
        } else if (saved.equals(result)) {
            activity.finish();
        } else {
            ToastUtil.show(activity, activity.getString(R.string.lock_pattern_wrong));
        }
    }
}
