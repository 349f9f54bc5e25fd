/*
 * Connection callback created by runWhenReady: a 0 result marks the manager ready and runs the
 * waiting task; any other result drops the task, and the no-argument a() clears ready.
 */
package com.dralavia.videodownloaderforinstagram.util;

class BillingSetupListener implements com.android.billingclient.api.C {
   final BillingManager owner;
   final Runnable callback;

   BillingSetupListener(BillingManager owner, Runnable callback) {
      this.owner = owner;
      this.callback = callback;
   }

   @Override
   public void a() {
      this.owner.ready = false;
   }

   @Override
   public void a(com.android.billingclient.api.G result) {
      if (result.b() == 0) {
         this.owner.ready = true;
         this.callback.run();
      }

   }
}
