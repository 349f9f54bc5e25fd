/*
 * Watches the system clipboard for MainActivity. On each primary-clip change it reads the text,
 * filters it with FileNameUtil.isAvailable, checks DownloadChecker for an existing record and
 * either logs a skip or hands the text on as a ClipboardEvent. Parsing is left to the event's
 * subscribers.
 */
package com.dralavia.videodownloaderforinstagram;

import android.content.ClipboardManager;

import com.dralavia.videodownloaderforinstagram.event.ClipboardEvent;
import com.dralavia.videodownloaderforinstagram.util.EventLogger;
import com.dralavia.videodownloaderforinstagram.util.FileNameUtil;

import org.greenrobot.eventbus.EventBus;

import unnamed.DownloadChecker;

class ClipboardListener implements ClipboardManager.OnPrimaryClipChangedListener {
    final MainActivity activity;
    ClipboardListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onPrimaryClipChanged() {
        String content = FileNameUtil
                .readClipboardText(activity, null);

        // Text that fails this check is dropped silently, with no event and no log entry.
        if (FileNameUtil
                .isAvailable(activity,
                        content)) {
            // A URL already recorded in DownloadChecker is not parsed again, only logged. A new URL
            // yields a ClipboardEvent.
            if (DownloadChecker.getInstance()
                    .hasRecord(activity, content)) {
                EventLogger
                        .logEvent(activity, "主页面", "已经存在URL,不再进行解析", "");

            } else {
                // This post is the only hand-off, since the listener does no parsing of its own.
                EventBus.getDefault()
                        .post(new ClipboardEvent(content));

                // This is logged under the main-page category as an entry into URL checking via
                // the clipboard, after the event has been posted.
                EventLogger
                        .logEvent(activity, "主页面", "通过粘贴板进入checkurl", "");
            }
        }
    }
}
