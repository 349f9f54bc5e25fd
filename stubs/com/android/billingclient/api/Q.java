// Stand-in for Google Play Billing Library PurchasesUpdatedListener (obfuscated Q).
package com.android.billingclient.api;

import java.util.List;

public interface Q {
    void b(G result, List<M> purchases);
}
