// Stand-in for myTarget SDK native NativeAd: offline, every load ends in onNoAd on the main thread.
package com.my.target.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.my.target.nativeads.banners.NativePromoBanner;

import java.util.List;

public class NativeAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private NativeAdListener listener;

    public NativeAd(int slotId, Context context) {
    }

    public void setCachePolicy(int policy) {
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * myTarget's load instead requests an ad and passes its banner to onLoad.
     */
    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNoAd("no ad: myTarget SDK stand-in", NativeAd.this);
                }
            }
        });
    }

    /** The loaded banner: none, as nothing loads. */
    public NativePromoBanner getBanner() {
        return null;
    }

    /**
     * Ignored here, whereas myTarget tracks shows and clicks on these views.
     */
    public void registerView(View view, List<View> clickableViews) {
    }

    public interface NativeAdListener {
        void onClick(NativeAd ad);

        void onLoad(NativePromoBanner banner, NativeAd ad);

        void onNoAd(String reason, NativeAd ad);

        void onShow(NativeAd ad);

        void onVideoComplete(NativeAd ad);

        void onVideoPause(NativeAd ad);

        void onVideoPlay(NativeAd ad);
    }
}
