package com.dralavia.videodownloaderforinstagram.ui.setting;

class ScrollToBottomRunnable implements Runnable {
   final SaveDirSelectActivity activity;

   ScrollToBottomRunnable(SaveDirSelectActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      this.activity.breadcrumbScroll.fullScroll(70);
   }
}
