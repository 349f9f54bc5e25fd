package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dralavia.videodownloaderforinstagram.vo.User;

/**
 * The native card ad of the download page: loads it, keeps the loaded view and puts it into the page's container.
 */
public class CardAdHolder {
    private static CardAdHolder instance;

    View adView;
    private AdList adList;

    public static synchronized CardAdHolder getInstance() {
        if (instance == null) {
            instance = new CardAdHolder();
        }
        return instance;
    }

    /**
     * Loads a new card unless ads are removed or a load is running; CardAdListener keeps the view and posts ViewEvent(2).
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
        User user = User.getInstance(activity);
        adList = new AdList(new CardAdListener(this));
        adList.addAll(com.obrobex.config.a.b(activity, user.isDebugEnable() ? user.getBigCard() : ""));
        adList.load(activity, NativeMediation.class);
    }

    /**
     * Shows the loaded card in the container; with no card the container is left as it is.
     */
    public void attach(Activity activity, LinearLayout container) {
        if (activity == null || container == null || adView == null) {
            return;
        }
        if (adView.getParent() == container) {
            return;
        }
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        container.removeAllViews();
        container.addView(adView);
        container.setVisibility(View.VISIBLE);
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

    /**
     * Drops the card: takes its view off the screen and destroys the ad.
     */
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
}
