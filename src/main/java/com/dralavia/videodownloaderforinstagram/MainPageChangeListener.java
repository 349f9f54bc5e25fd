/*
 * Reacts to tab changes in MainActivity's pager. Page 0 is the Instagram tab and page 1 the
 * history tab. Each one updates the title, the right icon, the download mode and an analytics
 * event. Every selection then hides the keyboard and shows the splash ad if one is already loaded.
 */
package com.dralavia.videodownloaderforinstagram;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dralavia.videodownloaderforinstagram.common.ActivityState;
import com.dralavia.videodownloaderforinstagram.util.DownloadHelper;
import com.dralavia.videodownloaderforinstagram.util.EventLogger;
import com.dralavia.videodownloaderforinstagram.vo.User;

import unnamed.RateDialog;
import unnamed.RedDotEvent;
import unnamed.SplashAdManager;

class MainPageChangeListener implements ViewPager.OnPageChangeListener {

    final MainActivity activity;

    MainPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int i) {
        if (i == 0) {
            //instagram
            activity.findViewById(R.id.status_cookie).performClick();
            activity.findViewById(R.id.right_icon).setVisibility(View.GONE);
            // This check runs before the title is overwritten below. So the rate dialog can appear
            // only when leaving the history tab, only if ActivityState allows it, and only if the
            // user has not already been shown it.
            if (activity.getString(R.string.history).equals(activity.titleText.getText().toString())
                    && ActivityState.canShowRateDialog
                    && !User.getInstance(activity).isShowRateDialog()) {
                new RateDialog().show(activity);
            }
            activity.titleText.setText(activity.getString(R.string.instagram_video_downloader));
            // Page 0 passes false and page 1 passes true, so the mode follows whichever tab is
            // showing.
            activity.handleInstagramDownloadMode(false);
            EventLogger.log(activity, "click tab", "Instagram", "");
        } else if (i == 1) {
            //history
            activity.findViewById(R.id.right_icon).setVisibility(View.VISIBLE);
            activity.titleText.setText(activity.getString(R.string.history));
            // RedDotEvent(false) is posted only while the user still has a red dot flagged.
            if (User.getInstance(activity).isShowRedDot()) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new RedDotEvent(false));
            }
            activity.handleInstagramDownloadMode(true);
            EventLogger.log(activity, "click tab", "History", "");
        }
        // This runs for any selected index, including ones other than 0 and 1.
        DownloadHelper.hideKeyboard(activity, activity.viewPager);

        if (SplashAdManager.getInstance().hasLoadedAd()) {
            SplashAdManager.getInstance().show(activity);
        }

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
