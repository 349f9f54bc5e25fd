package com.dralavia.videodownloaderforinstagram;

import android.support.v4.view.ViewPager;

import com.dralavia.videodownloaderforinstagram.ads.AppUtils;
import com.dralavia.videodownloaderforinstagram.ads.Analytics;
import com.dralavia.videodownloaderforinstagram.events.RedDotEvent;
import com.dralavia.videodownloaderforinstagram.vo.User;

import org.greenrobot.eventbus.EventBus;

class TabChangeListener implements ViewPager.OnPageChangeListener {

    final MainActivity activity;
    TabChangeListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 is logged as Instagram and page 1 as History. Other positions only hide the
        // keyboard.
        switch (position) {
            case 0:
                activity.updateTabState(false);
                Analytics
                        .sendEvent(activity, "click tab", "Instagram", "");
                break;
            case 1:
                // A RedDotEvent(false) is built only while the red dot flag is set.
                if (User.getInstance(activity)
                        .isShowRedDot()) {
                    EventBus.getDefault()
                            .d(new RedDotEvent(false));
                }
                activity.updateTabState(true);
                Analytics.sendEvent(activity,"click tab", "History", "");
                break;
        }
        // The keyboard is hidden on every page change, including unlisted positions.
        AppUtils.hideKeyboard(activity, activity.inputView);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
