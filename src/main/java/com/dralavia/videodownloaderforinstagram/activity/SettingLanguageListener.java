/*
 * Applies the language chosen in the dialog by storing it through LanguageUtil, then requests an
 * app restart and closes SettingActivity, in that order.
 */
package com.dralavia.videodownloaderforinstagram.activity;

import com.dralavia.videodownloaderforinstagram.util.DownloadHelper;
import com.dralavia.videodownloaderforinstagram.util.LanguageUtil;

import unnamed.LanguageDialog;

class SettingLanguageListener implements LanguageDialog.OnLanguageSelectedListener {
    final SettingActivity activity;

    SettingLanguageListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLanguageSelected(int languageCode) {
        LanguageUtil.setLanguage(this.activity, languageCode);
        DownloadHelper.restartApp(this.activity, "change language");
        this.activity.finish();
    }
}
