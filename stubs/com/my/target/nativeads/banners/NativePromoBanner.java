// Stand-in for myTarget SDK NativePromoBanner (a loaded native ad's texts; none ever loads here).
package com.my.target.nativeads.banners;

public class NativePromoBanner {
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
