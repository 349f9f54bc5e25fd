/*
 * Builds a com.obrobex.funnyad.e from MainTabActivity.getOrRestartActivity and a FunnyAdListener,
 * passes it a FunnyAdCloseListener and the ad_container view, and calls FileNameUtil.setFullscreen
 * with false on entry and true on exit. Any exception during setup is logged and leaves the
 * container empty. Both onDestroy and the back key call a(this) on the object and clear the field,
 * and buildAdList gathers entries for a FunnyAdCardCallback.
 */
package com.dralavia.videodownloaderforinstagram.activity;

import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.dralavia.videodownloaderforinstagram.MainTabActivity;
import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.base.BaseActivity;
import com.dralavia.videodownloaderforinstagram.util.EventLogger;
import com.dralavia.videodownloaderforinstagram.util.FileNameUtil;
import com.dralavia.videodownloaderforinstagram.vo.User;

import unnamed.AdList;

public class FunnyAdActivity extends BaseActivity {

    private FrameLayout adContainer;
    com.obrobex.funnyad.e funnyAd;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ad;
    }

    @Override
    public void initViews() {
        adContainer = findViewById(R.id.ad_container);

    }

    @Override
    public void initData() {
        try {
            FileNameUtil.setFullscreen(this, false);

            funnyAd = new com.obrobex.funnyad.e(MainTabActivity.getOrRestartActivity
                    (this),
                    new FunnyAdListener(this));
            funnyAd.a(new FunnyAdCloseListener(this));
            funnyAd.a(adContainer, true);
        } catch (Exception e) {
            e.printStackTrace();
            EventLogger.logException(this, "BasePreActivity/showFunnyAd", e, false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FileNameUtil.setFullscreen(this, true);
        if (funnyAd != null) {
            funnyAd.a(this);
            funnyAd = null;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Clearing the field after a(this) keeps onDestroy from repeating that call and the
            // fullscreen reset after a back press.
            if (funnyAd != null) {
                FileNameUtil.setFullscreen(this, true);
                funnyAd.a(this);
                funnyAd = null;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    final AdList buildAdList() {
        AdList adList = new AdList(new FunnyAdCardCallback(this));
        // The big card value from User is passed only when debugging is enabled; otherwise
        // com.obrobex.config.a.b receives an empty string.
        adList.addAll(com.obrobex.config.a.b(this, User.getInstance(this).isDebugEnable() ? User.getInstance(this).getBigCard() : ""));
        return adList;

    }

}
