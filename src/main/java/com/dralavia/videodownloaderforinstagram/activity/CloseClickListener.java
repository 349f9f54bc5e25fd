package com.dralavia.videodownloaderforinstagram.activity;

import android.app.Activity;
import android.view.View;

/**
 * Any click on the bound view closes the guide screen.
 */
class CloseClickListener implements View.OnClickListener {
    final Activity activity;

    CloseClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
