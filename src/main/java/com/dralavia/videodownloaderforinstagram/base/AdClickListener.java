package com.dralavia.videodownloaderforinstagram.base;

import android.view.View;

import com.dralavia.videodownloaderforinstagram.util.EventLogger;

/**
 * Click on a fragment's native-ad card: logs it; the ad SDK handles the click itself.
 */
class AdClickListener implements View.OnClickListener {
    final BaseFragment fragment;

    AdClickListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        EventLogger.logEvent(v.getContext(), "native ad", "click", fragment.getClass().getSimpleName());
    }
}
