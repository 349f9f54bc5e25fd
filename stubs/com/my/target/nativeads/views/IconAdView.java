// Stand-in for myTarget SDK IconAdView: an empty frame.
package com.my.target.nativeads.views;

import android.content.Context;
import android.widget.FrameLayout;

public class IconAdView extends FrameLayout {
    public IconAdView(Context context) {
        super(context);
    }
}
