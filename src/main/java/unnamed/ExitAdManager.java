/*
 * A lazily created singleton that preloads the exit ad through the inherited load call. The ad
 * view arrives later in ExitAdListener.onAdLoaded, which stores it in adView. ConfirmDialog then
 * calls attach to move that view into its container.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dralavia.videodownloaderforinstagram.util.RemoteConfig;
import com.dralavia.videodownloaderforinstagram.vo.User;

/**
 * The native ad of the exit dialog (ConfirmDialog): loads it ahead and hands the view to the dialog.
 */
public class ExitAdManager extends AdViewHolder {
    private static ExitAdManager instance;

    public static synchronized ExitAdManager getInstance() {
        if (instance == null) {
            instance = new ExitAdManager();
        }
        return instance;
    }

    public void loadAd(Activity activity) {
        // Nothing is loaded when the activity is null, the user has removed ads, or the remote
        // exit-ad flag is off.
        if (activity == null || User.getInstance(activity).isRemoveAd() || !RemoteConfig.isEnableExitAppAd(activity)) {
            return;
        }
        load(activity, new ExitAdListener(this), "", NativeMediation.class);
    }

    /**
     * The ad counts as loaded only while a view is stored and the user has not since removed ads.
     */
    public boolean isAdLoaded(Context context) {
        return adView != null && !User.getInstance(context).isRemoveAd();
    }

    /**
     * Moves the loaded ad view into the dialog's container.
     */
    public void attach(ViewGroup container) {
        // The container is made visible only when the move succeeds. Otherwise it keeps the
        // visibility the layout gave it.
        if (moveInto(container)) {
            container.setVisibility(View.VISIBLE);
        }
    }

    static class ExitAdListener implements CardAdCallback {
        final ExitAdManager manager;

        ExitAdListener(ExitAdManager manager) {
            this.manager = manager;
        }

        @Override
        public void onAdFailed(Context context, AdError error) {
            AdLogger.getInstance().log(context, "ExitAd:failed " + error);
        }

        @Override
        public void onAdLoaded(Context context, View view) {
            // A null view leaves any earlier ad in place.
            if (view != null) {
                manager.adView = view;
            }
        }

        @Override
        public void onAdClicked(Context context) {
            AdLogger.getInstance().log(context, "ExitAd:clicked");
        }
    }
}
