/*
 * Dismisses its ContentPopupWindow on click, but only while that popup's dismissOnClick flag is
 * true at the moment of the click.
 */
package com.dralavia.videodownloaderforinstagram.myview;

import android.view.View;

/**
 * Popup 点击监听器
 */
class PopupDismissListener implements View.OnClickListener {
    final ContentPopupWindow popup;

    PopupDismissListener(ContentPopupWindow instance) {
        popup = instance;
    }

    @Override
    public void onClick(View view) {
        if (popup.dismissOnClick) {
            popup.dismiss();
        }
    }
}
