package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.dralavia.videodownloaderforinstagram.vo.User;

import org.greenrobot.eventbus.EventBus;

/**
 * The banner ad of the history page: loads it, keeps the loaded view and shows it in the page's container.
 */
public class BannerHelper extends AdViewHolder {
    private static BannerHelper instance;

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
        load(activity, new BannerListener(this), "", BannerMediation.class);
    }

    public boolean isAvailable() {
        return adView != null;
    }

    public void showIn(Activity activity, LinearLayout container) {
        if (activity != null) {
            moveInto(container);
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
