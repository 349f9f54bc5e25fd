package com.dralavia.videodownloaderforinstagram.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralavia.videodownloaderforinstagram.MainActivity;
import com.dralavia.videodownloaderforinstagram.service.FloatWindowService;
import com.dralavia.videodownloaderforinstagram.util.EventLogger;
import com.dralavia.videodownloaderforinstagram.util.FileNameUtil;
import com.dralavia.videodownloaderforinstagram.vo.User;

import org.greenrobot.eventbus.EventBus;

import unnamed.FloatWindowEvent;
import unnamed.LinkHelper;

public class ShareJumpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleShareIntent();
        // No UI: every path, parsed or not, ends here.
        finish();
    }

    private void handleShareIntent() {

        Intent i = getIntent();
        // A null intent returns at once, so onCreate still finishes with nothing done.
        if (i == null) {
            return;
        }
        if (TextUtils.equals(Intent.ACTION_SEND, i.getAction())
                && TextUtils.equals("text/plain", i.getType())) {
            String text = i.getStringExtra(Intent.EXTRA_TEXT);
            if (!TextUtils.isEmpty(text)) {
                try {
                    String url = text.substring(text.indexOf("https://"), text.length());
                    EventLogger.sendLabeledEvent(ShareJumpActivity.this, "ShareJumpActivity", "通过分享解析url", "");
                    boolean isFloatServiceRunning = FloatWindowService.isRunning;
                    if (FileNameUtil.isAvailable(this, url)) {
                        EventLogger.sendLabeledEvent(ShareJumpActivity.this, "ShareJumpActivity", "right", "");
                        // When MainActivity is not running, the saved module is reset to 0 before
                        // it starts; when it is running and the module is not 0, a
                        // FloatWindowEvent is posted instead.
                        if (!MainActivity.isMainRunning && User.getInstance(this).getCurrentModule() != 0) {
                            User.getInstance(this).setCurrentModule(0);
                            User.getInstance(this).save(this);
                        }
                        if (MainActivity.isMainRunning && User.getInstance(this).getCurrentModule() != 0) {
                            EventBus.getDefault().post(new FloatWindowEvent());
                        }
                        // The link is stored before MainActivity starts, and the same link also
                        // travels in the "share_url" extra.
                        LinkHelper.saveLink(this, "SHARETO", url);
                        Intent mainIntent = new Intent(this, MainActivity.class);
                        mainIntent.putExtra("share_url", url);
                        startActivity(mainIntent);
                    } else {
                        EventLogger.sendLabeledEvent(ShareJumpActivity.this, "ShareJumpActivity", "error", "");

                    }
                } catch (Exception e) {
                    // Any failure while parsing the share is logged as an exception event; the
                    // share is then dropped and the activity just finishes.
                    e.printStackTrace();
                    EventLogger.sendException(this, "ShareJumpActivity-解析分享URL失败", e, false);
                }
            }
        }


    }
}
