package com.dralavia.videodownloaderforinstagram.fragment;

import android.view.View;

/**
 * "Skip" action of the network-error snackbar. The snackbar dismisses itself on an action click,
 * so there is nothing more to do.
 */
class SnackbarActionListener implements View.OnClickListener {
    final DownloadFragmentHandler handler;

    SnackbarActionListener(DownloadFragmentHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
    }
}
