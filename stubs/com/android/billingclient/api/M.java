// Stand-in for Google Play Billing Library Purchase and Purchase.PurchasesResult (obfuscated M, M.a).
package com.android.billingclient.api;

import java.util.List;

public class M {
    final String sku;
    final String token;
    boolean acknowledged;

    M(String sku, String token) {
        this.sku = sku;
        this.token = token;
    }

    /** Developer payload (none). */
    public String a() {
        return "";
    }

    /** Purchase state: 1 = purchased. */
    public int c() {
        return 1;
    }

    /** Purchase token. */
    public String d() {
        return token;
    }

    /** Product id. */
    public String f() {
        return sku;
    }

    /** Whether the purchase was acknowledged. */
    public boolean g() {
        return acknowledged;
    }

    /** Result of a purchases query. */
    public static class a {
        final int code;
        final List<M> purchases;

        a(int code, List<M> purchases) {
            this.code = code;
            this.purchases = purchases;
        }

        public List<M> b() {
            return purchases;
        }

        public int c() {
            return code;
        }
    }
}
