/*
 * Follows the ViewPager in MultiPreActivity and reacts only to page selection; both scroll
 * callbacks are left empty.
 */
package com.dralavia.videodownloaderforinstagram.activity;

import androidx.viewpager.widget.ViewPager;

import com.dralavia.videodownloaderforinstagram.vo.FileInfo;

/**
 * Keeps the page counter and the activity's currentFileInfo in step with the selected page.
 */
class MultiPreOnPageChangeListener implements ViewPager.OnPageChangeListener {
    final MultiPreActivity activity;

    MultiPreOnPageChangeListener(MultiPreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The counter is one-based: selecting position 0 of 5 files shows "1/5", and the last
        // page, position 4, shows "5/5".
        activity.pageIndexText.setText((position + 1) + "/" + activity.fileInfos.size());
        // fileInfos must be in the same order as the pages, since the page index picks the entry.
        activity.currentFileInfo = (FileInfo) activity.fileInfos.get(position);
    }
}
