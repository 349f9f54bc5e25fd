/*
 * Finds a stored "inapp" purchase for the manager's product and sends one request built from the
 * purchase's d() and a() values, handled by ConsumeListener. It does nothing when the client is
 * null, c() is non-zero or no purchase matches.
 */
package com.dralavia.videodownloaderforinstagram.util;

import java.util.Iterator;

class ConsumePurchaseRunnable implements Runnable {
   final BillingManager owner;

   ConsumePurchaseRunnable(BillingManager owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      if (this.owner.billingClient != null) {
         com.android.billingclient.api.M.a purchasesResult = this.owner.billingClient.a("inapp");
         if (purchasesResult.c() == 0) {
            Iterator<com.android.billingclient.api.M> iterator = purchasesResult.b().iterator();

            // consume only the first purchase of the product
            com.android.billingclient.api.M purchase;
            do {
               if (!iterator.hasNext()) {
                  return;
               }

               purchase = iterator.next();
            } while(!this.owner.productId.equals(purchase.f()));

            // Purchases after the first match are never examined, because the loop exits as soon
            // as f() equals the product id.
            com.android.billingclient.api.J.a builder = com.android.billingclient.api.J.c();
            builder.b(purchase.d());
            builder.a(purchase.a());
            com.android.billingclient.api.J params = builder.a();
            this.owner.billingClient.a(params, new ConsumeListener(this));
         }
      }

   }
}
