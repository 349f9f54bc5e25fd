package com.dralavia.videodownloaderforinstagram;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.dralavia.videodownloaderforinstagram.ads.AppUtils;
import com.dralavia.videodownloaderforinstagram.events.OpenDrawerEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 抽屉状态监听
 */
class DrawerStateListener implements DrawerLayout.DrawerListener {

    final MainActivity activity;
    DrawerStateListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // The keyboard is hidden before the OpenDrawerEvent is built. Opening is the only drawer
        // callback that acts.
        AppUtils.hideKeyboard(activity, activity.inputView);
        EventBus.getDefault()
                .d(new OpenDrawerEvent());
    }

    @Override
    public void onDrawerClosed(View drawerView) {

    }
}
