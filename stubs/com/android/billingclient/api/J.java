// Stand-in for Google Play Billing Library ConsumeParams (obfuscated J, builder J.a).
package com.android.billingclient.api;

public class J {
    final String token;

    J(String token) {
        this.token = token;
    }

    public static J.a c() {
        return new J.a();
    }

    public static class a {
        private String token;

        /** Sets the developer payload (unused here). */
        public J.a a(String payload) {
            return this;
        }

        /** Sets the purchase token. */
        public J.a b(String token) {
            this.token = token;
            return this;
        }

        public J a() {
            return new J(token);
        }
    }
}
