// Stand-in for Google Play Billing Library BillingClientStateListener (obfuscated C).
package com.android.billingclient.api;

public interface C {
    /** Service disconnected. */
    void a();

    /** Setup finished. */
    void a(G result);
}
