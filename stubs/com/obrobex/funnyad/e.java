// Stand-in for the maker's full-screen ad view com.obrobex.funnyad.e (obfuscated): it has no ad to show, so showing ends at once (onFinish on the main thread).
package com.obrobex.funnyad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.obrobex.funnyad.callback.AdProvider;
import com.obrobex.funnyad.callback.CloseListener;

public class e {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CloseListener closeListener;
    private ViewGroup container;

    public e(Activity activity, AdProvider provider) {
    }

    /** Sets the listener told when the show ends or is closed. */
    public void a(CloseListener listener) {
        this.closeListener = listener;
    }

    /** Shows the ads in container: there are none, so the show finishes. */
    public void a(ViewGroup container, boolean fullscreen) {
        this.container = container;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (closeListener != null) {
                    closeListener.onFinish();
                }
            }
        });
    }

    /** Destroys the view; no callback follows. */
    public void a(Activity activity) {
        handler.removeCallbacksAndMessages(null);
        closeListener = null;
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
    }

    /** Puts a loaded ad view into the container. */
    public void setAdView(View view) {
        if (container != null) {
            container.removeAllViews();
            container.addView(view);
        }
    }

    public void showAd(View view) {
        setAdView(view);
    }
}
