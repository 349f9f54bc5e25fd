package com.dralavia.videodownloaderforinstagram.service;

import android.content.ClipboardManager;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.dralavia.videodownloaderforinstagram.MainActivity;
import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.ads.Analytics;
import com.dralavia.videodownloaderforinstagram.ads.DebugLogger;
import com.dralavia.videodownloaderforinstagram.ads.LinkParser;
import com.dralavia.videodownloaderforinstagram.ads.LinkUtils;
import com.dralavia.videodownloaderforinstagram.data.UrlRecordManager;
import com.dralavia.videodownloaderforinstagram.event.ModuleResetEvent;
import com.dralavia.videodownloaderforinstagram.vo.User;

import org.greenrobot.eventbus.EventBus;

class ClipboardListener implements ClipboardManager.OnPrimaryClipChangedListener {
    final FloatWindowService service;

    ClipboardListener(FloatWindowService floatWindowService) {
        service = floatWindowService;
    }

    @Override
    public void onPrimaryClipChanged() {
        // Changes are skipped while skipParse is set and MainActivity is in front. Clips whose
        // label is "instaget-share" are skipped too.
        if (!(FloatWindowService.skipParse && MainActivity.isForeground) && !TextUtils.equals(LinkUtils.getClipLabel(service), "instaget-share")) {
            Analytics.sendEvent(service, "后台服务", "监听到复制操作", "");
            DebugLogger.log(service, "监听到复制操作");
            String mLinkClip = LinkUtils.getClipText(service, service.clipboardManager);
            // Only supported links that are not yet recorded lead to the floating button and a
            // parse.
            if (LinkUtils.isSupportedLink(mLinkClip)) {
                if (!UrlRecordManager.getInstance().isRecorded(service, mLinkClip)) {
                    // The floating button is started only while MainActivity is not in front.
                    if (!MainActivity.isForeground) {
                        Intent intent = new Intent(service, FloatingService.class);
                        service.startService(intent);
                        Analytics.sendEvent(service, "后台服务", "监听到复制url并显示悬浮按钮", "");
                    }
                    if (!FloatWindowService.skipParse) {
                        Analytics.sendEvent(service, "后台服务", "service监听剪切板准备解析", "");
                        new LinkParser().parse(service, mLinkClip);
                        // When MainActivity is not running, the stored module is forced to 0 and
                        // saved.
                        if (!MainActivity.isRunning) {
                            if (User.getInstance(service).getCurrentModule() != 0) {
                                User.getInstance(service).setCurrentModule(0);
                                User.getInstance(service).save(service);
                            }
                        }
                        // ModuleResetEvent is sent only when the activity is running but not in
                        // front. In the not-running case above, the module is already 0, so this
                        // block is skipped.
                        if (User.getInstance(service).getCurrentModule() != 0) {
                            if (!MainActivity.isForeground) {
                                if (MainActivity.isRunning) {
                                    User.getInstance(service).setCurrentModule(0);
                                    User.getInstance(service).save(service);
                                    EventBus.getDefault().d(new ModuleResetEvent());
                                }
                            }
                        }
                    }
                } else {
                    // A link that is already recorded gives a toast only when the app is in the
                    // background.
                    if (!MainActivity.isForeground) {
                        Toast.makeText(service, service.getString(R.string.lib_have_download), Toast.LENGTH_LONG).show();
                        Analytics.sendEvent(service, "后台服务", "url已存在历史记录中，不显示悬浮按钮", "");
                        DebugLogger.log(service, "url已存在历史记录中，不显示悬浮按钮");
                    }
                }
            }
        }
    }
}
