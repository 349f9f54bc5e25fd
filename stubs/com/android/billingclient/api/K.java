// Stand-in for Google Play Billing Library ConsumeResponseListener (obfuscated K).
package com.android.billingclient.api;

public interface K {
    void a(G result, String purchaseToken);
}
