package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dralavia.videodownloaderforinstagram.vo.User;

import org.greenrobot.eventbus.EventBus;

/**
 * The banner ad of the history page: loads it, keeps the loaded view and shows it in the page's container.
 */
public class BannerHelper {
    private static BannerHelper instance;

    View adView;
    private AdList adList;

    public static synchronized BannerHelper getInstance() {
        if (instance == null) {
            instance = new BannerHelper();
        }
        return instance;
    }

    /**
     * Loads a new banner unless ads are removed or a load is running; a loaded banner posts ViewEvent(0).
     */
    public void loadAd(Activity activity) {
        if (activity == null || User.getInstance(activity).isRemoveAd()) {
            return;
        }
        if (adList != null && adList.isLoading()) {
            return;
        }
        if (adList != null) {
            adList.destroy(activity);
        }
        adList = new AdList(new BannerListener(this));
        adList.addAll(com.obrobex.config.a.b(activity, ""));
        adList.load(activity, BannerMediation.class);
    }

    public boolean isAvailable() {
        return adView != null;
    }

    public void showIn(Activity activity, LinearLayout container) {
        if (activity == null || container == null || adView == null || adView.getParent() == container) {
            return;
        }
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        container.removeAllViews();
        container.addView(adView);
    }

    public void pause() {
        if (adList != null && adList.getMediation() != null) {
            adList.getMediation().pause();
        }
    }

    public void resume() {
        if (adList != null && adList.getMediation() != null) {
            adList.getMediation().resume();
        }
    }

    public void clear() {
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
        if (adList != null) {
            adList.destroy(null);
            adList = null;
        }
    }

    static class BannerListener implements CardAdCallback {
        final BannerHelper helper;

        BannerListener(BannerHelper helper) {
            this.helper = helper;
        }

        @Override
        public void onAdFailed(Context context, AdError error) {
            AdLogger.getInstance().log(context, "Banner:failed " + error);
        }

        @Override
        public void onAdLoaded(Context context, View view) {
            if (view != null) {
                helper.adView = view;
                EventBus.getDefault().post(new ViewEvent(0));
            }
        }

        @Override
        public void onAdClicked(Context context) {
            AdLogger.getInstance().log(context, "Banner:clicked");
        }
    }
}
