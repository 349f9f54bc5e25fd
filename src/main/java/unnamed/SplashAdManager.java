package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.dralavia.videodownloaderforinstagram.util.RemoteConfig;
import com.dralavia.videodownloaderforinstagram.vo.User;

/**
 * The full-screen (splash) ad: loads an interstitial, tells the splash when it is ready and shows it once.
 */
public class SplashAdManager {
    private static SplashAdManager instance;

    private AdList adList;
    AdLoadListener loadListener;
    boolean loaded;

    public interface AdLoadListener {
        void onAdLoaded();
    }

    public static synchronized SplashAdManager getInstance() {
        if (instance == null) {
            instance = new SplashAdManager();
        }
        return instance;
    }

    public boolean hasLoadedAd() {
        return loaded && adList != null && adList.getMediation() instanceof InterstitialMediation
                && ((InterstitialMediation) adList.getMediation()).isLoaded();
    }

    /**
     * False when ads are removed, an ad is loading or loaded, or the last full-screen ad was shown less than
     * the remote splash_ad_space ago.
     */
    public boolean shouldLoadAd(Context context) {
        if (context == null || User.getInstance(context).isRemoveAd()) {
            return false;
        }
        if (hasLoadedAd() || (adList != null && adList.isLoading())) {
            return false;
        }
        long sinceLastShow = System.currentTimeMillis() - User.getInstance(context).getLastShowFullAdTime();
        return sinceLastShow < 0 || sinceLastShow >= RemoteConfig.getSplashAdSpace(context);
    }

    /**
     * The listener (may be null) hears when the ad is ready; a failed load says nothing, so the splash goes on by its timer.
     */
    public void loadAd(Activity activity, AdLoadListener listener) {
        if (!shouldLoadAd(activity)) {
            return;
        }
        if (adList != null) {
            adList.destroy(activity);
        }
        loaded = false;
        loadListener = listener;
        User user = User.getInstance(activity);
        adList = new AdList(new SplashAdListener(this));
        adList.addAll(com.obrobex.config.a.b(activity, user.isDebugEnable() ? user.getFull() : ""));
        adList.load(activity, InterstitialMediation.class);
    }

    public void show(Activity activity) {
        if (activity == null || !hasLoadedAd()) {
            return;
        }
        loaded = false;
        ((InterstitialMediation) adList.getMediation()).show(activity, new ShowResultListener(activity));
    }

    static class SplashAdListener implements CardAdCallback {
        final SplashAdManager manager;

        SplashAdListener(SplashAdManager manager) {
            this.manager = manager;
        }

        @Override
        public void onAdFailed(Context context, AdError error) {
            manager.loadListener = null;
            AdLogger.getInstance().log(context, "SplashAd:failed " + error);
        }

        @Override
        public void onAdLoaded(Context context, View view) {
            manager.loaded = true;
            AdLoadListener listener = manager.loadListener;
            manager.loadListener = null;
            if (listener != null) {
                listener.onAdLoaded();
            }
        }

        @Override
        public void onAdClicked(Context context) {
            AdLogger.getInstance().log(context, "SplashAd:clicked");
        }
    }

    /**
     * Records the time of a shown ad, for the interval check of shouldLoadAd.
     */
    static class ShowResultListener implements InterstitialMediation.ShowListener {
        final Context context;

        ShowResultListener(Context context) {
            this.context = context.getApplicationContext();
        }

        @Override
        public void onShowResult(boolean shown) {
            if (shown) {
                User user = User.getInstance(context);
                user.setLastShowFullAdTime(System.currentTimeMillis());
                user.save(context);
            }
        }
    }
}
