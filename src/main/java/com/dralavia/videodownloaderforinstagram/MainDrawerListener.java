package com.dralavia.videodownloaderforinstagram;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.dralavia.videodownloaderforinstagram.util.DownloadHelper;

import unnamed.DrawerEvent;

/**
 * Hides the keyboard of the pager's page and sends a DrawerEvent.
 */
class MainDrawerListener implements DrawerLayout.DrawerListener {

    final MainActivity activity;

    MainDrawerListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerClosed(View drawerView) {

    }

    /**
     * Hides the keyboard first, then sends the event.
     */
    @Override
    public void onDrawerOpened(View drawerView) {
        DownloadHelper.hideKeyboard(activity, activity.viewPager);
        org.greenrobot.eventbus.EventBus.getDefault().post(new DrawerEvent());
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }
}
