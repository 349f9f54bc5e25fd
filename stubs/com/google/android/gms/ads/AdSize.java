// Stand-in for Google Mobile Ads SDK AdSize (banner sizes).
package com.google.android.gms.ads;

public final class AdSize {
    /** The 320x50 banner. */
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
