/*
 * Inflates a layout resource into a focusable PopupWindow that wraps its content and is dismissed
 * by touches outside it. A click listener on the inflated view dismisses the popup whenever
 * dismissOnClick is true at the moment of the click.
 */
package com.dralavia.videodownloaderforinstagram.myview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 一个简单的内部有单个绑定布局内容对象的自定义的 PopupWindow 帮助类
 */
public class ContentPopupWindow extends PopupWindow {

    /**
     * PopupDismissListener reads this at each click, so changing it takes effect without
     * re-registering the listener.
     */
    boolean dismissOnClick = true;
    private View contentView;

    /**
     * 创建一个 ContentPopupWindow 实例
     */
    public ContentPopupWindow(Context context, View layout, int ResID) {
        super(context);

        contentView = View.inflate(context, ResID, null);

        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setFocusable(true);
        this.setOutsideTouchable(true);

        this.setContentView(contentView);
        this.update();
        this.setupDismissOnClick();
    }

    public void setupDismissOnClick() {
        contentView.setOnClickListener(new PopupDismissListener(this));
    }

    public View getPopupView() {
        return contentView;
    }
}
