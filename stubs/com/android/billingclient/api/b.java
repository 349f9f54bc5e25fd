// Stand-in for Google Play Billing Library AcknowledgePurchaseParams (obfuscated b, builder b.a).
package com.android.billingclient.api;

public class b {
    final String token;

    b(String token) {
        this.token = token;
    }

    public static b.a c() {
        return new b.a();
    }

    public static class a {
        private String token;

        /** Sets the purchase token. */
        public b.a a(String token) {
            this.token = token;
            return this;
        }

        public b a() {
            return new b(token);
        }
    }
}
