/*
 * Reply handler for the request sent by handlePurchase: on a 0 result it shows a toast from a
 * string resource, saves the ad-removal flag as true in User and notifies the manager's
 * RemoveAdListener. Other results change nothing.
 */
package com.dralavia.videodownloaderforinstagram.util;

import com.dralavia.videodownloaderforinstagram.vo.User;

class RemoveAdAckListener implements com.android.billingclient.api.c {
   final BillingManager owner;

   RemoveAdAckListener(BillingManager owner) {
      this.owner = owner;
   }

   @Override
   public void b(com.android.billingclient.api.G result) {
      if (result.b() == 0) {
         ToastUtil.show(this.owner.activity, this.owner.activity.getString(2131624191), 1);
         User.getInstance(this.owner.activity).setRemoveAd(true);
         User.getInstance(this.owner.activity).save(this.owner.activity);
         this.owner.notifyPurchased();
      }

   }
}
