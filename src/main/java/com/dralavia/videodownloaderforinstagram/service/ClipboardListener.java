/*
 * Reacts to primary clipboard changes seen by FloatWindowService by reading the clip text. If
 * FileNameUtil accepts it as a link and DownloadChecker has no record of it, it starts
 * FloatingService when MainActivity is not resumed. Unless FloatWindowService.running is set, it
 * also hands the link to DownloadDispatcher and resets the user's current module to 0. A link that
 * already has a record only raises a toast while the activity is not resumed. The code relies on
 * static flags of MainActivity and FloatWindowService and saves module changes through User.save.
 */
package com.dralavia.videodownloaderforinstagram.service;

import android.content.ClipboardManager;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.dralavia.videodownloaderforinstagram.MainActivity;
import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.util.DebugLogger;
import com.dralavia.videodownloaderforinstagram.util.DownloadDispatcher;
import com.dralavia.videodownloaderforinstagram.util.EventLogger;
import com.dralavia.videodownloaderforinstagram.util.FileNameUtil;
import com.dralavia.videodownloaderforinstagram.vo.User;

import org.greenrobot.eventbus.EventBus;

import unnamed.DownloadChecker;
import unnamed.FloatWindowEvent;

class ClipboardListener implements ClipboardManager.OnPrimaryClipChangedListener {
    final FloatWindowService service;

    ClipboardListener(FloatWindowService floatWindowService) {
        service = floatWindowService;
    }

    @Override
    public void onPrimaryClipChanged() {
        // Changes are skipped while the download page is alive and MainActivity is in front. Clips
        // whose label is "instaget-share" are skipped too.
        if (!(FloatWindowService.running && MainActivity.isResumed) && !TextUtils.equals(FileNameUtil.getClipLabel(service.clipboardManager), "instaget-share")) {
            EventLogger.logEvent(service, "后台服务", "监听到复制操作", "");
            DebugLogger.log(service, "监听到复制操作");
            String mLinkClip = FileNameUtil.readClipboardText(service, service.clipboardManager);
            if (FileNameUtil.isAvailable(service, mLinkClip)) {
                // Only links without a DownloadChecker record go on; recorded ones fall to the
                // else branch, which at most shows a toast.
                if (!DownloadChecker.getInstance().hasRecord(service, mLinkClip)) {
                    // While MainActivity is resumed, no FloatingService start is requested.
                    if (!MainActivity.isResumed) {
                        Intent intent = new Intent(service, FloatingService.class);
                        service.startService(intent);
                        EventLogger.logEvent(service, "后台服务", "监听到复制url并显示悬浮按钮", "");
                    }
                    // The outer check let this call through, so if running is true here
                    // MainActivity is not resumed; in that case only the floating service is
                    // started and the link is not dispatched.
                    if (!FloatWindowService.running) {
                        EventLogger.logEvent(service, "后台服务", "service监听剪切板准备解析", "");
                        new DownloadDispatcher().download(service, mLinkClip);
                        // The module is reset and saved only when it differs from 0, which avoids
                        // a save when nothing changes.
                        if (!MainActivity.isMainRunning) {
                            if (User.getInstance(service).getCurrentModule() != 0) {
                                User.getInstance(service).setCurrentModule(0);
                                User.getInstance(service).save(service);
                            }
                        }
                        // FloatWindowEvent is sent only when the activity is running but not in
                        // front. In the not-running case above, the module is already 0, so this
                        // block is skipped.
                        if (User.getInstance(service).getCurrentModule() != 0) {
                            if (!MainActivity.isResumed) {
                                if (MainActivity.isMainRunning) {
                                    User.getInstance(service).setCurrentModule(0);
                                    User.getInstance(service).save(service);
                                    EventBus.getDefault().post(new FloatWindowEvent());
                                }
                            }
                        }
                    }
                } else {
                    // In front, a recorded link is ignored silently; the toast appears only while
                    // the activity is not resumed.
                    if (!MainActivity.isResumed) {
                        Toast.makeText(service, service.getString(R.string.lib_have_download), Toast.LENGTH_LONG).show();
                        EventLogger.logEvent(service, "后台服务", "url已存在历史记录中，不显示悬浮按钮", "");
                        DebugLogger.log(service, "url已存在历史记录中，不显示悬浮按钮");
                    }
                }
            }
        }
    }
}
