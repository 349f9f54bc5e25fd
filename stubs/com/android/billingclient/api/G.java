// Stand-in for Google Play Billing Library BillingResult (obfuscated name G used by the app).
package com.android.billingclient.api;

public class G {
    final int code;

    G(int code) {
        this.code = code;
    }

    /** The response code: 0 OK, 1 user canceled, 8 item not owned. */
    public int b() {
        return code;
    }
}
