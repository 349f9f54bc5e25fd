/*
 * Requests price details for the manager's single product id with type "inapp" and hands the reply
 * to SkuDetailsListener. Exceptions, for example from a null billingClient after disconnect, are
 * shown in an alert instead of being thrown.
 */
package com.dralavia.videodownloaderforinstagram.util;

import java.util.ArrayList;
import java.util.List;

class QuerySkuDetailsRunnable implements Runnable {
   final BillingManager owner;

   QuerySkuDetailsRunnable(BillingManager owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      try {
         if (this.owner.billingClient == null && this.owner.ready) {
            this.owner.queryPurchases();
         }

         com.android.billingclient.api.V.a builder = com.android.billingclient.api.V.c();
         List<String> skuList = new ArrayList<>();
         skuList.add(this.owner.productId);
         builder.a(skuList);
         builder.a("inapp");
         this.owner.billingClient.a(builder.a(), new SkuDetailsListener(this));
      } catch (Exception e) {
         AlertHelper.showAlert(this.owner.activity, "BillingClient", e.getMessage());
      }

   }
}
