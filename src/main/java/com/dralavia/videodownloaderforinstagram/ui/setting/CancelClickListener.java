package com.dralavia.videodownloaderforinstagram.ui.setting;

import android.view.View;

import androidx.appcompat.app.l;

class CancelClickListener implements View.OnClickListener {
   final PromptDialog prompt;
   final l dialog;

   CancelClickListener(PromptDialog prompt, l dialog) {
      this.prompt = prompt;
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view) {
      this.dialog.dismiss();
   }
}
