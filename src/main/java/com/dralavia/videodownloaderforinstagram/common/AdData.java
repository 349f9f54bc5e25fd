package com.dralavia.videodownloaderforinstagram.common;

import android.graphics.Bitmap;

import com.facebook.ads.NativeAd;

/**
 * A cached Facebook native ad with its icon.
 */
public class AdData {
    public NativeAd nativeAd;
    public Bitmap iconBitmap;
}
