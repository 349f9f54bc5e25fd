/*
 * ViewPager whose swiping depends on a flag. While scrollEnabled is false it neither intercepts
 * nor handles touches, so swiping does not change pages and the events are left to child views.
 */
package com.dralavia.videodownloaderforinstagram.myview;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {
    /**
     * Defaults to false, so swiping is off until setEnableScroll(true) is called.
     */
    private boolean scrollEnabled;

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scrollEnabled) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        // Any exception from the superclass's intercept logic is printed and treated as not
        // intercepting.
        try {
            if (scrollEnabled) {
                return super.onInterceptTouchEvent(event);
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void setEnableScroll(boolean enable) {
        scrollEnabled = enable;
    }
}
