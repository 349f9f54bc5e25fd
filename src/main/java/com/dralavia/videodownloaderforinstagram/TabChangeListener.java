/*
 * Page-change listener for MainActivity's view pager. Selecting page 0 (Instagram) or page 1
 * (History) toggles handleInstagramDownloadMode and logs the tab click, and on History it may
 * clear the red dot with a RedDotEvent. Every selection, including positions beyond 1, ends by
 * hiding the keyboard.
 */
package com.dralavia.videodownloaderforinstagram;

import androidx.viewpager.widget.ViewPager;

import com.dralavia.videodownloaderforinstagram.util.DownloadHelper;
import com.dralavia.videodownloaderforinstagram.util.EventLogger;
import com.dralavia.videodownloaderforinstagram.vo.User;

import org.greenrobot.eventbus.EventBus;

import unnamed.RedDotEvent;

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
        switch (position) {
            case 0:
                // The Instagram page passes false and the History page passes true.
                activity.handleInstagramDownloadMode(false);
                EventLogger
                        .logEvent(activity, "click tab", "Instagram", "");
                break;
            case 1:
                // RedDotEvent(false) is posted only while the stored flag is true; when the flag
                // is false, no event is sent.
                if (User.getInstance(activity)
                        .isShowRedDot()) {
                    EventBus.getDefault()
                            .post(new RedDotEvent(false));
                }
                activity.handleInstagramDownloadMode(true);
                EventLogger.logEvent(activity,"click tab", "History", "");
                break;
        }
        DownloadHelper.hideKeyboard(activity, activity.viewPager);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
