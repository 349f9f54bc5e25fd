// Stand-in for Google Mobile Ads SDK InitializationStatus (only the type is used).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
