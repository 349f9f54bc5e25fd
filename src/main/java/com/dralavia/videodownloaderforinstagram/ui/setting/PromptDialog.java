/*
 * Shows a confirmation dialog from an inflated layout and routes its three buttons to separate
 * click handlers, of which only ConfirmClickListener calls back to the caller. Each handler holds
 * this PromptDialog and the AlertDialog it shows, so one showDialog call gives one set of
 * handlers.
 */
package com.dralavia.videodownloaderforinstagram.ui.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class PromptDialog {
   /**
    * Read by ConfirmClickListener when the button is tapped, not when the dialog is built, so it
    * can be set before or after showDialog; null means confirm only dismisses.
    */
   PromptDialog.ConfirmListener listener;

   public void setListener(PromptDialog.ConfirmListener listener) {
      this.listener = listener;
   }

   public void showDialog(Context context) {
      AlertDialog dialog = new AlertDialog.Builder(context).create();
      View view = LayoutInflater.from(context).inflate(2131492961, null);
      ((TextView)view.findViewById(2131296891)).setText(context.getString(2131624281, context.getString(2131623988)));
      view.findViewById(2131296578).setOnClickListener(new CancelClickListener(this, dialog));
      view.findViewById(2131296856).setOnClickListener(new CloseClickListener(this, dialog));
      view.findViewById(2131296858).setOnClickListener(new ConfirmClickListener(this, dialog));
      dialog.setView(view);
      dialog.show();
   }

   public interface ConfirmListener {
      void onClick();
   }
}
