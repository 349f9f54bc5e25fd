// Stand-in for Google Play Billing Library SkuDetails (obfuscated name T).
package com.android.billingclient.api;

public class T {
    final String sku;
    final String price;
    final long priceMicros;

    T(String sku, String price, long priceMicros) {
        this.sku = sku;
        this.price = price;
        this.priceMicros = priceMicros;
    }

    /** Formatted price. */
    public String a() {
        return price;
    }

    /** Price in micro-units. */
    public long b() {
        return priceMicros;
    }

    /** Product id. */
    public String c() {
        return sku;
    }
}
