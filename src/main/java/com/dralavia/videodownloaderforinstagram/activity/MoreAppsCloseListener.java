/*
 * Click handler that closes MoreAppsActivity; that is the only action taken, whichever view was
 * clicked.
 */
package com.dralavia.videodownloaderforinstagram.activity;

import android.view.View;

class MoreAppsCloseListener implements View.OnClickListener {
    final MoreAppsActivity activity;

    MoreAppsCloseListener(MoreAppsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
