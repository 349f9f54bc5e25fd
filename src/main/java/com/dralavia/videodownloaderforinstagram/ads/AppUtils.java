package com.dralavia.videodownloaderforinstagram.ads;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;

import androidx.core.graphics.drawable.DrawableCompat;

import unnamed.ErrorReporter;

/**
 * Small screen helpers of the Facebook page: non-fatal state reports and menu icon tinting.
 */
public class AppUtils {

    /**
     * Reports a non-fatal bad state (for example no view or no activity); the activity may be null.
     */
    public static void logError(Activity activity, String msg) {
        ErrorReporter.getInstance().report(activity, new IllegalStateException(msg));
    }

    /**
     * Tints the item's icon, if it has one, with the theme's primary text colour (the toolbar text).
     */
    public static void tintMenuItem(Activity activity, MenuItem item) {
        Drawable icon = item.getIcon();
        if (icon == null) {
            return;
        }
        TypedArray a = activity.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        int color = a.getColor(0, Color.BLACK);
        a.recycle();
        Drawable tinted = DrawableCompat.wrap(icon.mutate());
        DrawableCompat.setTint(tinted, color);
        item.setIcon(tinted);
    }
}
