// Stand-in for Google Play Billing Library SkuDetailsResponseListener (obfuscated W).
package com.android.billingclient.api;

import java.util.List;

public interface W {
    void a(G result, List<T> skuDetailsList);
}
