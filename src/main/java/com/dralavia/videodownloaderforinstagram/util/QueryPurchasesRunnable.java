/*
 * Runs checkPurchases, whose own runWhenReady call normally proceeds at once because this task
 * already runs after setup.
 */
package com.dralavia.videodownloaderforinstagram.util;

class QueryPurchasesRunnable implements Runnable {
   final BillingManager owner;

   QueryPurchasesRunnable(BillingManager owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      this.owner.checkPurchases();
   }
}
