/*
 * Button handler for BillingManager's dialog that only dismisses it and skips a null dialog; the
 * owner reference is stored but never used.
 */
package com.dralavia.videodownloaderforinstagram.util;

import android.view.View;

class CancelDismissListener implements View.OnClickListener {
   final BillingManager owner;
   final androidx.appcompat.app.AlertDialog dialog;

   CancelDismissListener(BillingManager owner, androidx.appcompat.app.AlertDialog dialog) {
      this.owner = owner;
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view) {
      if (this.dialog != null) {
         this.dialog.dismiss();
      }

   }
}
