/*
 * Builds a column of mini FAB items with text cards inside a given container and animates them in
 * and out. show inflates the share, repost and image items, plus a video item when menuType is 1,
 * adds them to the container and staggers their appearance. hide fades the whole container, and
 * FabMenuHideListener empties it when the fade ends. toggle uses the container's child count as
 * the open or closed state, and the click listener passed in is set on every item.
 */
package com.dralavia.videodownloaderforinstagram.myview;

import android.content.Context;
import android.graphics.Typeface;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.core.view.ViewCompat;
import androidx.cardview.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralavia.videodownloaderforinstagram.R;

/**
 * 底部按钮菜单
 */
public class FabMenu {

    private Context context;
    private View.OnClickListener clickListener;
    private int menuType;
    /**
     * Package-visible so FabMenuHideListener can clear it after the fade-out.
     */
    ViewGroup container;

    public FabMenu(Context context, ViewGroup viewGroup, int menuType, View.OnClickListener clickListener) {
        this.context = context;
        container = viewGroup;
        this.clickListener = clickListener;
        this.menuType = menuType;
    }

    /**
     * 显示底部按钮菜单
     */
    public void show() {
        // hide leaves the container at alpha 0, so it must be restored before new items are added
        // or they would stay invisible.
        ViewCompat.setAlpha(container, 1f);
        View menuItem_share = createMenuItem(
                R.id.download_share,
                R.drawable.ic_share_white_24dp,
                context.getString(R.string.history_item_share)
        );
        View menuItem_Repost = createMenuItem(
                R.id.download_repost,
                R.drawable.ic_repeat_white_24dp,
                context.getString(R.string.menu_item_Repost)
        );
        View menuItem_image = createMenuItem(
                R.id.download_img,
                R.drawable.ic_image_48px,
                context.getString(R.string.menu_item_Download_img)
        );
        View menuItem_Video = null;
        if (menuType == 1) {
            menuItem_Video = createMenuItem(
                    R.id.download_video,
                    R.drawable.ic_videocam_48px,
                    context.getString(R.string.menu_item_Download_video)
            );
        }
        container.addView(menuItem_share);
        container.addView(menuItem_Repost);
        container.addView(menuItem_image);
        if (menuType == 1 && menuItem_Video != null) {
            container.addView(menuItem_Video);
        }
        //执行显示动画
        animateItems();
    }

    /**
     * 创建 FAB menu item
     */
    private View createMenuItem(int id, int ImageResID, String Title) {
        ViewGroup menuItem = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.fab_menu_item_end,
                null, false);
        // Each item carries a fixed id so the single shared click listener can tell the actions
        // apart by view id.
        menuItem.setId(id);

        FloatingActionButton fab = menuItem.findViewById(R.id.mini_fab);
        CardView cardView = menuItem.findViewById(R.id.card_view);
        TextView textView = menuItem.findViewById(R.id.title_view);
        // Both start fully transparent and animateItem fades them to alpha 1, so an item added
        // without that animation stays invisible.
        ViewCompat.setAlpha(fab, 0f);
        ViewCompat.setAlpha(cardView, 0f);
        // setting card background for end menu items
        cardView.setCardBackgroundColor(context.getResources().getColor(R.color.white));
        textView.setText(Title);
        textView.setTypeface(null, Typeface.BOLD);
        textView.setTextColor(context.getResources().getColor(R.color.gray));
        fab.setImageResource(ImageResID);
        menuItem.setOnClickListener(clickListener);
        return menuItem;
    }

    /**
     * 隐藏底部按钮菜单
     */
    public void hide() {
        ViewCompat.animate(container)
                .setDuration(context.getResources().getInteger(android.R.integer.config_shortAnimTime))
                .alpha(0f)
                .setInterpolator(new androidx.interpolator.view.animation.FastOutLinearInInterpolator())
                .setListener(new FabMenuHideListener(this))
                .start();
    }

    /**
     * 底部 FAB 按钮的逐个显示动画
     */
    public void animateItems() {
        // Walks from the last child to the first, and order is the distance from the end: with
        // four items the last child starts at once and the first after 3 × 4 × 16 = 192 ms.
        int numItems = container.getChildCount();
        for (int i = (numItems - 1); i >= 0; i--) {
            View menuItem = container.getChildAt(i);
            View fab = menuItem.findViewById(R.id.mini_fab);
            animateItem(fab, Math.abs(numItems - 1 - i));
            View card = menuItem.findViewById(R.id.card_view);
            if (card != null) {
                animateItem(card, Math.abs(numItems - 1 - i));
            }
        }

    }

    private void animateItem(View fab, int order) {
        float dY = context.getResources().getDimensionPixelSize(R.dimen.keyline_1);

        // prepare fab
        ViewCompat.setScaleX(fab, 0.25f);
        ViewCompat.setScaleY(fab, 0.25f);
        // Shifts down by keyline_1 from the current offset; the relative translationYBy(-dY) below
        // brings it back to where it was while scaling from 0.25 to 1.
        ViewCompat.setTranslationY(fab, ViewCompat.getTranslationY(fab) + dY);
        // setup animation
        ViewCompat.animate(fab)
                .setDuration(context.getResources().getInteger(android.R.integer.config_shortAnimTime))
                .scaleX(1f)
                .scaleY(1f)
                .translationYBy(-dY)
                .alpha(1f)
                .setStartDelay(order * 4 * 16)
                .setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator())
                .setListener(new FabMenuShowListener(this))
                .start();
    }

    public void toggle() {
        if (container != null) {
            // Children remain until the fade-out ends, so a toggle during the fade calls hide
            // again instead of show.
            if (container.getChildCount() != 0) {
                this.hide();
            } else {
                this.show();
            }
        }
    }
}
