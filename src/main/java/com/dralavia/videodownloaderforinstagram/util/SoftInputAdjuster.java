/*
 * Resizes an activity's root content view when the visible window area changes. attach creates an
 * instance whose constructor registers a LayoutListener. On each global layout, adjustForKeyboard
 * compares the visible frame with the root view height and sets the content's layout height, then
 * requests a new layout.
 */
package com.dralavia.videodownloaderforinstagram.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 软键盘适配器，主要是控制当键盘出现时的高度适配问题。
 */
public class SoftInputAdjuster {
    private int statusBarHeight;
    View contentView;
    private Activity activity;
    private int prevVisibleHeight;
    int originalHeight;
    private FrameLayout.LayoutParams contentParams;
    boolean firstLayout = true;

    private SoftInputAdjuster(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        this.activity = activity;
        this.contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
        this.contentParams = (FrameLayout.LayoutParams) this.contentView.getLayoutParams();
    }

    final void adjustForKeyboard() {
        int currentVisibleHeight = getVisibleHeight();
        // Without this check, each requestLayout would trigger another global layout and another
        // adjustment.
        if (currentVisibleHeight != this.prevVisibleHeight) {
            int displayHeight = this.contentView.getRootView().getHeight();
            int filledHeight = displayHeight - currentVisibleHeight;
            // More than a quarter of the screen covered counts as shrunk. With a 2000px root and
            // 1200px visible, 800 > 500, so the height becomes 1200 (plus the status bar on KitKat
            // and later). With 1950px visible, 50 < 500 and the original height is restored.
            if (filledHeight > displayHeight / 4) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    this.contentParams.height = displayHeight - filledHeight + statusBarHeight;
                } else {
                    this.contentParams.height = displayHeight - filledHeight;
                }
            } else {
                this.contentParams.height = this.originalHeight;
            }

            this.contentView.requestLayout();
            this.prevVisibleHeight = currentVisibleHeight;
        }

    }

    public static void attach(Activity activity) {
        // No reference is kept here; the listener registered in the constructor holds the
        // instance.
        new SoftInputAdjuster(activity);
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        this.contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }
}
