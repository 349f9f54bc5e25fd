/*
 * Runnable that dismisses the given LoadingDialog when run, but only while it is still showing.
 */
package unnamed;

class DialogDismissTask implements Runnable {
   final LoadingDialog dialog;

   DialogDismissTask(LoadingDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void run() {
      if(this.dialog.isShowing()) {
         this.dialog.dismiss();
      }

   }
}
