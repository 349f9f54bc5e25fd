/*
 * Handles a choice in the language dialog opened from the settings list. It stores the chosen
 * language, dismisses the dialog, restarts the app and finishes the settings screen.
 */
package com.dralavia.videodownloaderforinstagram.activity;

import android.content.DialogInterface;

import com.dralavia.videodownloaderforinstagram.ads.AppUtils;
import com.dralavia.videodownloaderforinstagram.ads.LanguageUtil;

class LanguageDialogClickListener implements DialogInterface.OnClickListener {

    final SettingItemClickListener parentListener;

    LanguageDialogClickListener(SettingItemClickListener settingitemclicklistener) {
        parentListener = settingitemclicklistener;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        // i is the tapped row's position in LanguageUtil.languages, the same array the dialog was
        // built from.
        LanguageUtil.setLanguage(parentListener.activity, i);
        dialoginterface.dismiss();
        // The language is set before the restart so the restarted app can pick it up.
        AppUtils.restartApp(parentListener.activity, "change language");
        parentListener.activity.finish();
    }
}
