package com.dralavia.videodownloaderforinstagram.base;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.dralavia.videodownloaderforinstagram.vo.User;

import unnamed.DownloadEvent;

/**
 * Base screen: applies the day or night mode, sets getLayoutId() as content, then runs findViews,
 * initViews and initData.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // The night switch restarts the screens, so the mode is chosen once, before the screen's
        // context is made (set later, it would recreate the screen).
        getDelegate().setLocalNightMode(User.getInstance(newBase).isNightMode()
                ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        findViews();
        initViews();
        initData();
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initData();

    /**
     * Screens that look their views up apart from initViews override this; it runs first.
     */
    public void findViews() {
    }

    /**
     * Screens that show a download's progress override this and subscribe it on EventBus.
     */
    public void onEventMainThread(DownloadEvent event) {
    }
}
