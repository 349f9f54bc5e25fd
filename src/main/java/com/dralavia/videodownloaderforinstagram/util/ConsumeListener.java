/*
 * Reply handler for the request sent by ConsumePurchaseRunnable: on a 0 result it sends message 0
 * to the owner's handler, which shows a toast, and saves the ad-removal flag as false in User.
 * Other results change nothing.
 */
package com.dralavia.videodownloaderforinstagram.util;

import com.dralavia.videodownloaderforinstagram.vo.User;

class ConsumeListener implements com.android.billingclient.api.K {
   final ConsumePurchaseRunnable runnable;

   ConsumeListener(ConsumePurchaseRunnable runnable) {
      this.runnable = runnable;
   }

   @Override
   public void a(com.android.billingclient.api.G result, String purchaseToken) {
      if (result.b() == 0) {
         this.runnable.owner.handler.sendEmptyMessage(0);
         User.getInstance(this.runnable.owner.activity).setRemoveAd(false);
         User.getInstance(this.runnable.owner.activity).save(this.runnable.owner.activity);
      }

   }
}
