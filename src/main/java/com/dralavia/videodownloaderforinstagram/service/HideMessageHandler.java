/*
 * Turns message 1 into a call to FloatingWindowManager.dismiss on the handler's thread; every
 * other message code is ignored.
 */
package com.dralavia.videodownloaderforinstagram.service;

import android.os.Handler;
import android.os.Message;

class HideMessageHandler extends Handler {
    final FloatingWindowManager manager;

    HideMessageHandler(FloatingWindowManager manager) {
        this.manager = manager;
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            manager.dismiss();
        }
    }
}
