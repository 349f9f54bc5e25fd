// Stand-in for Google Play Billing Library AcknowledgePurchaseResponseListener (obfuscated c).
package com.android.billingclient.api;

public interface c {
    void b(G result);
}
