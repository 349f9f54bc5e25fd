package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * What the ad holders share: the loaded ad view, and the list of ad sources that loads it.
 */
class AdViewHolder {
    View adView;
    private AdList adList;

    /**
     * Starts loading an ad of the given kind from the ad sources for debugKeys, unless a load is running.
     */
    void load(Activity activity, CardAdCallback callback, String debugKeys, Class<? extends Mediation> kind) {
        if (adList != null && adList.isLoading()) {
            return;
        }
        if (adList != null) {
            adList.destroy(activity);
        }
        adList = new AdList(callback);
        adList.addAll(com.obrobex.config.a.b(activity, debugKeys));
        adList.load(activity, kind);
    }

    /**
     * Moves the loaded ad view into the container; false when there is no view or it is there already.
     */
    boolean moveInto(ViewGroup container) {
        if (adView == null || container == null || adView.getParent() == container) {
            return false;
        }
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        container.removeAllViews();
        container.addView(adView);
        return true;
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
     * Drops the ad: takes its view off the screen and destroys the ad.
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
