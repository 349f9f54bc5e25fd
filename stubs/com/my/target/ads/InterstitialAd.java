// Stand-in for myTarget SDK InterstitialAd: offline, every load ends in onNoAd on the main thread.
package com.my.target.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;

    public InterstitialAd(int slotId, Context context) {
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike this, myTarget's load requests an ad from the network and calls onLoad once one
     * arrives.
     */
    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNoAd("no ad: myTarget SDK stand-in", InterstitialAd.this);
                }
            }
        });
    }

    /** Nothing is loaded, so nothing is shown. */
    public void show() {
    }

    /**
     * Here destroy only drops the listener.
     */
    public void destroy() {
        listener = null;
    }

    public interface InterstitialAdListener {
        void onClick(InterstitialAd ad);

        void onDismiss(InterstitialAd ad);

        void onDisplay(InterstitialAd ad);

        void onLoad(InterstitialAd ad);

        void onNoAd(String reason, InterstitialAd ad);

        void onVideoCompleted(InterstitialAd ad);
    }
}
