// Stand-in for Google Mobile Ads SDK formats.NativeAd (holds the native-ad Image type).
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
