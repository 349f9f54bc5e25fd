package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Base of the ad network adapters: loads the ad slot of a MediationRequest and reports to a MediationListener.
 */
public abstract class Mediation {

    public interface MediationListener {
        void onAdLoaded(Context context, View view);

        void onAdLoadFailed(Context context, MediationError error);

        void onAdClicked(Context context);

        void onAdDisplayed(Context context);

        void onAdClosed(Context context);
    }

    public abstract void load(Activity activity, MediationRequest request, MediationListener listener);

    public abstract void destroy(Activity activity);

    public abstract String getAdName();

    // Formats whose view keeps no running state have nothing to pause; banner views override these.
    public void pause() {
    }

    public void resume() {
    }

    /**
     * Shortens an ad unit id for logs to its first and last four characters.
     */
    public String formatId(String id) {
        if (id == null || id.length() <= 8) {
            return String.valueOf(id);
        }
        return id.substring(0, 4) + "..." + id.substring(id.length() - 4);
    }
}
