/*
 * Drawer listener for MainActivity that reacts to the drawer opening. It clears the soft keyboard
 * using activity.viewPager and broadcasts a DrawerEvent on the default EventBus for other
 * components.
 */
package com.dralavia.videodownloaderforinstagram;

import androidx.drawerlayout.widget.DrawerLayout;
import android.view.View;

import com.dralavia.videodownloaderforinstagram.util.DownloadHelper;

import unnamed.DrawerEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 抽屉状态监听
 */
class DrawerStateListener implements DrawerLayout.DrawerListener {

    /**
     * The activity is only read for its viewPager field, which is passed to hideKeyboard.
     */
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
        // The keyboard is hidden before the DrawerEvent is built. Opening is the only drawer
        // callback that acts.
        DownloadHelper.hideKeyboard(activity, activity.viewPager);
        EventBus.getDefault()
                .post(new DrawerEvent());
    }

    @Override
    public void onDrawerClosed(View drawerView) {

    }
}
