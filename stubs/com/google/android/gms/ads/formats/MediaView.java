// Stand-in for Google Mobile Ads SDK native-ad MediaView: an empty frame (no media ever loads).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
