// Stand-in for the maker's video-ad library com.cc.videoadslib.VideoAdsManager: no video ads here, lifecycle calls only log.
package com.cc.videoadslib;

import android.app.Activity;
import android.util.Log;

public class VideoAdsManager {
    private static final VideoAdsManager instance = new VideoAdsManager();

    public static VideoAdsManager getInstance() {
        return instance;
    }

    public void onCreate(Activity activity) {
        Log.i("VideoAdsManager", "stand-in: no video ads for " + activity.getClass().getSimpleName());
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onBackPressed(Activity activity) {
    }
}
