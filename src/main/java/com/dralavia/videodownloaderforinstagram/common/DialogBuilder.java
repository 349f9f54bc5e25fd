/*
 * Builds alert dialogs in the night or day root dialog style, chosen from the user's stored
 * night-mode flag.
 */
package com.dralavia.videodownloaderforinstagram.common;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.vo.User;

/**
 * AlertDialog.Builder themed for the current day or night mode.
 */
public class DialogBuilder extends AlertDialog.Builder {

    public DialogBuilder(Context context) {
        // The mode is read once here, so a builder made before a switch keeps the old style.
        super(context, User.getInstance(context).isNightMode() ? R.style.RootDialogNight : R.style.RootDialogDay);
    }
}
