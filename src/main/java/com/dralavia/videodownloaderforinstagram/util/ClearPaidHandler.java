/*
 * Handler that shows a toast for message 0, which ConsumeListener sends after a successful
 * consume; other message codes are ignored.
 */
package com.dralavia.videodownloaderforinstagram.util;

import android.os.Handler;
import android.os.Message;

class ClearPaidHandler extends Handler {
   final BillingManager owner;

   ClearPaidHandler(BillingManager owner) {
      this.owner = owner;
   }

   @Override
   public void handleMessage(Message message) {
      if (message.what == 0) {
         ToastUtil.show(this.owner.activity, "测试账号清除付费状态-成功", 1);
      }
   }
}
