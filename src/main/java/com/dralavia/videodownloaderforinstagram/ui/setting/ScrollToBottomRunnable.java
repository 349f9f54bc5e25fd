/*
 * Runnable that scrolls the SaveDirSelectActivity's breadcrumbScroll view all the way to its right
 * end with fullScroll(FOCUS_RIGHT).
 */
package com.dralavia.videodownloaderforinstagram.ui.setting;

import android.view.View;

class ScrollToBottomRunnable implements Runnable {
   final SaveDirSelectActivity activity;

   ScrollToBottomRunnable(SaveDirSelectActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      this.activity.breadcrumbScroll.fullScroll(View.FOCUS_RIGHT);
   }
}
