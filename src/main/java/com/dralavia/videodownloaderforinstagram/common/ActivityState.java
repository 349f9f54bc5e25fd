package com.dralavia.videodownloaderforinstagram.common;

/**
 * Process-wide flags shared between screens.
 */
public class ActivityState {
    public static boolean canShowRateDialog;
    public static boolean showRate;
}
