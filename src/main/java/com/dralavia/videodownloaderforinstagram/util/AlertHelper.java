/*
 * Turns an alert into a logged EventLogger event; nothing is shown.
 */
package com.dralavia.videodownloaderforinstagram.util;

import android.content.Context;

class AlertHelper {

    public static void showAlert(Context context, String message, String value) {
        EventLogger.logEvent(context, message, value);
    }
}
