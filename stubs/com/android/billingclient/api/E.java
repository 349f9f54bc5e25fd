// Stand-in for Google Play Billing Library BillingFlowParams (obfuscated E, builder E.a).
package com.android.billingclient.api;

public class E {
    final T skuDetails;

    E(T skuDetails) {
        this.skuDetails = skuDetails;
    }

    public static E.a j() {
        return new E.a();
    }

    public static class a {
        private T skuDetails;

        /** Sets the product to buy. */
        public E.a a(T skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public E a() {
            return new E(skuDetails);
        }
    }
}
