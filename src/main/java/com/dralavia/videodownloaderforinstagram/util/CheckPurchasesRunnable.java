/*
 * Compares the client's stored "inapp" purchases with the manager's product id and brings User's
 * ad-removal flag in line with them. A match saves true and notifies the listener; no match saves
 * false and asks for prices through querySkuDetails. Any exception is shown in an alert rather
 * than thrown.
 */
package com.dralavia.videodownloaderforinstagram.util;

import com.dralavia.videodownloaderforinstagram.vo.User;

import java.util.Iterator;

class CheckPurchasesRunnable implements Runnable {
   final BillingManager owner;

   CheckPurchasesRunnable(BillingManager owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      try {
         if (this.owner.billingClient == null) {
            return;
         }

         // Only a c() of 0 goes on; any other result leaves the saved flag unchanged.
         com.android.billingclient.api.M.a purchasesResult = this.owner.billingClient.a("inapp");
         if (purchasesResult.c() == 0) {
            boolean purchased = false;
            Iterator<com.android.billingclient.api.M> iterator = purchasesResult.b().iterator();

            while(true) {
               while(iterator.hasNext()) {
                  com.android.billingclient.api.M purchase = iterator.next();
                  // The product id must equal f() exactly; several matching purchases still count
                  // as one.
                  if (this.owner.productId.equals(purchase.f())) {
                     purchased = true;
                     continue;
                  }
               }

               if (!purchased) {
                  User.getInstance(this.owner.activity).setRemoveAd(false);
                  User.getInstance(this.owner.activity).save(this.owner.activity);
                  this.owner.querySkuDetails();
               } else {
                  User.getInstance(this.owner.activity).setRemoveAd(true);
                  User.getInstance(this.owner.activity).save(this.owner.activity);
                  this.owner.notifyPurchased();
               }
               break;
            }
         }
      } catch (Exception e) {
         AlertHelper.showAlert(this.owner.activity, "BillingClient", e.getMessage());
      }

   }
}
