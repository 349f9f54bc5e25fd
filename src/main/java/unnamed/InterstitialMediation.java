package unnamed;

import android.content.Context;

/**
 * Adapter for a full-screen ad: load reports a null view, then show plays the loaded ad.
 */
public abstract class InterstitialMediation extends Mediation {

    public interface ShowListener {
        void onShowResult(boolean shown);
    }

    public abstract boolean isLoaded();

    public abstract void show(Context context, ShowListener listener);
}
