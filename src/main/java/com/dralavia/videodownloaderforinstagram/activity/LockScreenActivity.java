/*
 * Lock screen activity whose layout holds a nine-point pattern view; initViews hands the end of
 * each gesture to a GestureEndListener built on this activity.
 */
package com.dralavia.videodownloaderforinstagram.activity;

import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.base.BaseActivity;
import com.dralavia.videodownloaderforinstagram.myview.NinePointView;

public class LockScreenActivity extends BaseActivity {
    private NinePointView lockView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_lock_screen;
    }

    @Override
    public void initViews() {
        lockView = findViewById(R.id.view_lockscreen);
        lockView.setOnGestureEndListener(new GestureEndListener(this));

    }

    @Override
    public void initData() {
    }

}
