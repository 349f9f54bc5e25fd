package com.dralavia.videodownloaderforinstagram.activity;

import androidx.viewpager.widget.ViewPager;

import com.dralavia.videodownloaderforinstagram.vo.FileInfo;

class MultiPreActivityPageListener
        implements ViewPager.OnPageChangeListener {

    final MultiPreActivity activity;

    MultiPreActivityPageListener(MultiPreActivity multipreactivity) {
        activity = multipreactivity;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int i, float f1, int j) {
    }

    /**
     * i is zero-based, so the label is one-based: i = 0 of 5 files shows "1/5". currentFileInfo
     * follows the visible page.
     */
    @Override
    public void onPageSelected(int i) {
        activity.pageIndexText.setText((i + 1) + "/" + activity.fileInfos.size());
        activity.currentFileInfo = (FileInfo) activity.fileInfos.get(i);
    }
}
