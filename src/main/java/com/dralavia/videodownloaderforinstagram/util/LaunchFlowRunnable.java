/*
 * Starts the purchase flow with the cached skuDetails. When nothing is cached yet, it only
 * requests the details, and SkuDetailsListener does not launch the flow afterwards, so the user
 * has to trigger it again. Exceptions are shown in an alert.
 */
package com.dralavia.videodownloaderforinstagram.util;

class LaunchFlowRunnable implements Runnable {
   final BillingManager owner;

   LaunchFlowRunnable(BillingManager owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      try {
         if (this.owner.skuDetails == null) {
            this.owner.querySkuDetails();
         } else {
            com.android.billingclient.api.E.a builder = com.android.billingclient.api.E.j();
            builder.a(this.owner.skuDetails);
            com.android.billingclient.api.E flowParams = builder.a();
            this.owner.billingClient.a(this.owner.activity, flowParams);
         }

      } catch (Exception e) {
         AlertHelper.showAlert(this.owner.activity, "BillingClient", e.getMessage());
      }
   }
}
