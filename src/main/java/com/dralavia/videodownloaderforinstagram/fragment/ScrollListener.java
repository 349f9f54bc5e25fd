package com.dralavia.videodownloaderforinstagram.fragment;

import android.widget.AbsListView;

/**
 * Loads the next page of history once the last row is shown, once per list size, so a page that
 * adds nothing is not asked for again until the list changes.
 */
class ScrollListener implements AbsListView.OnScrollListener {
    final HistoryFragment fragment;
    private int loadedCount = -1;

    ScrollListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && totalItemCount != loadedCount) {
            loadedCount = totalItemCount;
            fragment.reloadHistory();
        }
    }
}
