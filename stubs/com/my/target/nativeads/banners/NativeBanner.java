// Stand-in for myTarget SDK NativeBanner (a loaded native banner's texts; none ever loads here).
package com.my.target.nativeads.banners;

public class NativeBanner {
    public String getTitle() {
        return null;
    }

    public String getDescription() {
        return null;
    }

    public String getCtaText() {
        return null;
    }
}
