/*
 * A promotion screen. onCreate makes the promo image and the cancel button click targets and loads
 * the promo drawable with Glide. The image click logs an event, opens a Play Store listing and
 * closes the screen; cancel logs an event and closes the screen. Glide's memory cache is cleared
 * in onDestroy. initViews and initData are left empty.
 */
package com.dralavia.videodownloaderforinstagram.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.base.BaseActivity;
import com.dralavia.videodownloaderforinstagram.myview.MyImageView;
import com.dralavia.videodownloaderforinstagram.util.EventLogger;
import com.dralavia.videodownloaderforinstagram.util.MarketLauncher;

public class PromoInshotActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void initViews() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_promo_inshot;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            EventLogger.sendLabeledEvent(this, "inshot推广对话框", "点击关闭", "");
            finish();
        } else if (id == R.id.img_promo) {
            EventLogger.sendLabeledEvent(this, "inshot推广对话框", "点击推广", "");
            // Opens the store listing through MarketLauncher, then finishes whether or not the
            // launch succeeded.
            MarketLauncher.getInstance().openUrl(this, "https://play.google.com/store/apps/details?id=com.camerasideas.instashot");
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listeners are attached here in onCreate rather than in initViews, after the base class
        // has finished its own setup.
        ImageView imgPromo = findViewById(R.id.img_promo);
        imgPromo.setOnClickListener(this);
        // dontAnimate shows the drawable without Glide's default transition.
        Glide.with(this).load(R.drawable.instashot_promo).dontAnimate().into(imgPromo);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the bitmap memory held for the promo image once the screen closes.
        Glide.get(this).clearMemory();
    }
}
