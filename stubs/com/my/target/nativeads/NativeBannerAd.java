// Stand-in for myTarget SDK NativeBannerAd: offline, every load ends in onNoAd on the main thread.
package com.my.target.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.my.target.nativeads.banners.NativeBanner;

import java.util.List;

public class NativeBannerAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private NativeBannerAdListener listener;

    public NativeBannerAd(int slotId, Context context) {
    }

    public void setListener(NativeBannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * myTarget's load instead requests an ad and reports onLoad when one arrives.
     */
    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNoAd("no ad: myTarget SDK stand-in", NativeBannerAd.this);
                }
            }
        });
    }

    /** The loaded banner: none, as nothing loads. */
    public NativeBanner getBanner() {
        return null;
    }

    /**
     * Ignored here, whereas myTarget tracks shows and clicks on these views.
     */
    public void registerView(View view, List<View> clickableViews) {
    }

    public void unregisterView() {
    }

    public interface NativeBannerAdListener {
        void onLoad(NativeBanner banner, NativeBannerAd ad);

        void onNoAd(String reason, NativeBannerAd ad);

        void onClick(NativeBannerAd ad);

        void onShow(NativeBannerAd ad);
    }
}
