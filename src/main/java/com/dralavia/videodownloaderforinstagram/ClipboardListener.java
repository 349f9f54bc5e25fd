package com.dralavia.videodownloaderforinstagram;

import android.content.ClipboardManager;

import com.dralavia.videodownloaderforinstagram.ads.Analytics;
import com.dralavia.videodownloaderforinstagram.ads.LinkUtils;
import com.dralavia.videodownloaderforinstagram.events.ClipboardUrlEvent;
import com.dralavia.videodownloaderforinstagram.records.UrlRecordManager;

import org.greenrobot.eventbus.EventBus;

class ClipboardListener implements ClipboardManager.OnPrimaryClipChangedListener {
    final MainActivity activity;
    ClipboardListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onPrimaryClipChanged() {
        // Runs on every primary clip change, even when the text is unchanged.
        String content = LinkUtils
                .getClipboardText(activity, activity.clipboardManager);

        // Only supported URLs are acted on. Other clipboard text is ignored.
        if (LinkUtils
                .isSupportedUrl(
                        content)) {
            // A URL already in UrlRecordManager is not parsed again, only logged. A new URL yields
            // a ClipboardUrlEvent.
            if (UrlRecordManager.getInstance()
                    .contains(activity, content)) {
                Analytics
                        .sendEvent(activity, "主页面", "已经存在URL,不再进行解析", "");

            } else {
                EventBus.getDefault()
                        .d(new ClipboardUrlEvent(content));

                Analytics
                        .sendEvent(activity, "主页面", "通过粘贴板进入checkurl", "");
            }
        }
    }
}
