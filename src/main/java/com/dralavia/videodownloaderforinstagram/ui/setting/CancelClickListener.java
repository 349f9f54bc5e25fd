/*
 * Click handler that only dismisses the dialog it was given; it keeps the PromptDialog reference
 * but does not read it, so the confirm listener is not called.
 */
package com.dralavia.videodownloaderforinstagram.ui.setting;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

class CancelClickListener implements View.OnClickListener {
   final PromptDialog prompt;
   final AlertDialog dialog;

   CancelClickListener(PromptDialog prompt, AlertDialog dialog) {
      this.prompt = prompt;
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view) {
      this.dialog.dismiss();
   }
}
