// Stand-in for Google Mobile Ads SDK AdRequest (built with AdRequest.Builder).
package com.google.android.gms.ads;

public class AdRequest {
    /** Code of a request that got no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
