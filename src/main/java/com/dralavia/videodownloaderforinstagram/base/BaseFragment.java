/*
 * Handles shared setup and the native ad card for subclass screens. onCreate records the class's
 * simple name as the current screen, and onCreateView inflates the layout named by getLayoutId.
 * onActivityCreated opens a FinalDb and then calls initViews followed by initData. Each resume
 * asks AdManager for an ad and binds it to the ly_ad card; pause pauses that ad, and destroy
 * destroys it.
 */
package com.dralavia.videodownloaderforinstagram.base;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.cardview.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.ads.NativeAd;
import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.common.AdData;
import com.dralavia.videodownloaderforinstagram.common.AdManager;
import com.dralavia.videodownloaderforinstagram.common.AppState;

import java.lang.ref.WeakReference;

import net.tsz.afinal.FinalDb;

public abstract class BaseFragment extends Fragment {
    public boolean adLoaded = false;
    protected AdData adData;
    public WeakReference<Activity> activityRef;
    public FinalDb db;
    private CardView adCard;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Only the simple class name is stored, so screens in different packages with the same
            // class name report the same value.
            AppState.getInstance().currentScreen = this.getClass().getSimpleName();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onResume() {
        // Runs on every resume, so adData is replaced each time. A null result from AdManager
        // clears adData, and pause and destroy then skip their AdManager calls.
        loadAd();
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activityRef = new WeakReference<Activity>(getActivity());
        return inflater.inflate(getLayoutId(), container, false);
    }

    public abstract int getLayoutId();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // db and the views are ready before initViews and initData run, so subclasses may use both
        // there.
        this.db = FinalDb.create(getActivity());
        adCard = (CardView) findView(R.id.ly_ad);
        initViews();
        initData();
    }

    public abstract void initViews();

    public abstract void initData();

    protected void loadAd() {
        adData = AdManager.getInstance().getAd(getActivity());
        if (adData != null) {
            showNativeAd(adData);
        }
    }

    /**
     * Works only while a view exists: getView is null before onCreateView returns and after the
     * view is destroyed.
     */
    protected final View findView(int id) {
        return getView().findViewById(id);
    }

    protected void showNativeAd(final AdData data) {
        Log.e("ads", "loadNativeAds:");
        try {
            final NativeAd nativeAd = data.nativeAd;
            CardView adLayout = (CardView) findView(R.id.ly_ad);
            if (adLayout == null) {
                return;
            }
            ImageView ivAd = (ImageView) findView(R.id.iv_ad);
            // The cached icon is reused only while it is not recycled; otherwise the icon is
            // loaded from the ad's own icon image.
            if (data.iconBitmap != null && !data.iconBitmap.isRecycled()) {
                ivAd.setImageBitmap(data.iconBitmap);
            } else {
                NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), ivAd);
            }
            adLayout.setOnClickListener(new AdClickListener(this));
            // A failure anywhere in binding, such as a missing iv_ad view, is printed, and the
            // card stays unbound.
            nativeAd.registerViewForInteraction(adLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        unbindAd();
    }

    public void unbindAd() {
        if (adData != null) {
            AdManager.getInstance().pauseAd(adData);
        }
    }

    @Override
    public void onDestroy() {
        // Destroy is sent before super.onDestroy and only for the ad last returned by loadAd.
        if (adData != null) {
            AdManager.getInstance().destroyAd(adData);
        }
        super.onDestroy();
    }


}
