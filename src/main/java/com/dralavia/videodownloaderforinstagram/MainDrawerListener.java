package com.dralavia.videodownloaderforinstagram;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.dralavia.videodownloaderforinstagram.util.DownloadHelper;

import unnamed.DrawerEvent;

/**
 * Refreshes the pager's current page and sends a DrawerEvent.
 */
class MainDrawerListener implements DrawerLayout.c {

    final MainActivity activity;

    MainDrawerListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(View drawerView, float slideOffset) {

    }

    @Override
    public void b(View drawerView) {

    }

    /**
     * Refreshes the current page first, then sends the event.
     */
    @Override
    public void a(View drawerView) {
        DownloadHelper.refreshPage(activity, activity.viewPager);
        org.greenrobot.eventbus.e.a().b(new DrawerEvent());
    }

    @Override
    public void a(int newState) {

    }
}
