/*
 * Click handler for the confirm button: it dismisses the dialog first, then calls the
 * PromptDialog's ConfirmListener if one is set, so with no listener it only closes the dialog.
 */
package com.dralavia.videodownloaderforinstagram.ui.setting;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

class ConfirmClickListener implements View.OnClickListener {
   final PromptDialog prompt;
   final AlertDialog dialog;

   ConfirmClickListener(PromptDialog prompt, AlertDialog dialog) {
      this.prompt = prompt;
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view) {
      this.dialog.dismiss();
      if (this.prompt.listener != null) {
         this.prompt.listener.onClick();
      }
   }
}
