// Stand-in for Google Mobile Ads SDK MediaContent (a native ad's media).
package com.google.android.gms.ads;

public interface MediaContent {
    float getAspectRatio();
}
