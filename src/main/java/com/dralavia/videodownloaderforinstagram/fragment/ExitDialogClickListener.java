package com.dralavia.videodownloaderforinstagram.fragment;

import android.content.DialogInterface;

/**
 * OK in the Facebook log-out dialog: the cookies are cleared and the home page reloaded.
 */
class ExitDialogClickListener implements DialogInterface.OnClickListener {
    final FacebookFragment fragment;

    ExitDialogClickListener(FacebookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.clearCookies();
    }
}
