/*
 * Handles the keyboard Done action on the URL field: it reads edittext_url and passes the text to
 * host.checkUrl2 unless the text is the literal "null". Returning true consumes Done; any other
 * action returns false so default handling goes on.
 */
package com.dralavia.videodownloaderforinstagram.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SmallDownloadFragment host;

    SearchEditorActionListener(SmallDownloadFragment fragment) {
        this.host = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            String url = host.edittext_url.getText().toString();
            if (url != null && !url.equals("null")) {
                host.checkUrl2(url);
            }
            return true;
        }
        return false;
    }
}
