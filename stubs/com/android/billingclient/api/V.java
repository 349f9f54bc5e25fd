// Stand-in for Google Play Billing Library SkuDetailsParams (obfuscated V, builder V.a).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class V {
    final List<String> skus;

    V(List<String> skus) {
        this.skus = skus;
    }

    public static V.a c() {
        return new V.a();
    }

    public static class a {
        private final List<String> skus = new ArrayList<>();

        /** Sets the product ids to query. */
        public V.a a(List<String> skus) {
            this.skus.clear();
            this.skus.addAll(skus);
            return this;
        }

        /** Sets the product type ("inapp"). */
        public V.a a(String type) {
            return this;
        }

        public V a() {
            return new V(new ArrayList<>(skus));
        }
    }
}
