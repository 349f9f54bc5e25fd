/*
 * Handles the price-details reply. On a 0 result it walks the list, and for each entry whose c()
 * equals the product id it caches the entry on the manager, stores the price text from a() and a
 * derived original price in User, saves, and calls notifyPurchased. A non-zero result or no match
 * leaves the manager and User unchanged.
 */
package com.dralavia.videodownloaderforinstagram.util;

import com.dralavia.videodownloaderforinstagram.vo.User;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

class SkuDetailsListener implements com.android.billingclient.api.W {
   final QuerySkuDetailsRunnable runnable;

   SkuDetailsListener(QuerySkuDetailsRunnable runnable) {
      this.runnable = runnable;
   }

   @Override
   public void a(com.android.billingclient.api.G result, List<com.android.billingclient.api.T> skuDetailsList) {
      boolean success;
      label58: {
         if (result.b() == 0) {
            success = true;
         } else {
            success = false;
         }

         if (success) {
            // The list is iterated without a null check once the result is 0.
            Iterator<com.android.billingclient.api.T> iterator = skuDetailsList.iterator();

            while(true) {
               com.android.billingclient.api.T skuDetails;
               boolean matches;
               do {
                  if (!iterator.hasNext()) {
                     break label58;
                  }

                  skuDetails = iterator.next();
                  matches = this.runnable.owner.productId.equals(skuDetails.c());
               } while(!matches);

               // The loop continues after a match, so a later entry with the same id overwrites
               // the cached one and repeats the save and the notification.
               this.runnable.owner.skuDetails = skuDetails;
               String price = skuDetails.a();
               // the original price is shown as the price divided by 0.2
               float originalPrice = (float)skuDetails.b() / 0.2F / 1000000.0F;
               String originalPriceText = (new BigDecimal((double)originalPrice)).setScale(2, 4).toPlainString();
               User.getInstance(this.runnable.owner.activity).setRemoveAdPrice(price);
               User.getInstance(this.runnable.owner.activity).setRemoveAdOriginalPrice(originalPriceText);
               User.getInstance(this.runnable.owner.activity).save(this.runnable.owner.activity);
               this.runnable.owner.notifyPurchased();
            }
         }
      }

   }
}
