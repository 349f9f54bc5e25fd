package com.dralavia.videodownloaderforinstagram.ui.setting;

import android.view.View;

import androidx.appcompat.app.l;

class CloseClickListener implements View.OnClickListener {
   final PromptDialog prompt;
   final l dialog;

   CloseClickListener(PromptDialog prompt, l dialog) {
      this.prompt = prompt;
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view) {
      this.dialog.dismiss();
   }
}
