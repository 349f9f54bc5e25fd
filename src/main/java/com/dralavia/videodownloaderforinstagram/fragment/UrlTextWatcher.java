/*
 * Keeps the download button label in step with the URL field. Empty text shows the paste label,
 * and text that FileNameUtil.isAvailable accepts shows the download label. Any other text leaves
 * the label as it was. Only onTextChanged does anything; the other two callbacks are empty.
 */
package com.dralavia.videodownloaderforinstagram.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.util.FileNameUtil;

class UrlTextWatcher implements TextWatcher {
    final SmallDownloadFragment host;

    UrlTextWatcher(SmallDownloadFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String str = s.toString();
        if (TextUtils.isEmpty(str)) {
            // getString throws once the fragment is detached, so a text change arriving after that
            // leaves the label untouched.
            if (host.isAdded()) {
                host.tx_download.setText(host.getString(R.string.paste));
            }
        } else if (FileNameUtil.isAvailable(host.activityRef.get(), str)) {
            if (host.isAdded()) {
                host.tx_download.setText(host.getString(R.string.download));
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
