package unnamed;

import android.content.Context;
import android.view.View;

/**
 * Result of loading an ad slot (an AdList).
 */
public interface CardAdCallback {
    void onAdFailed(Context context, AdError error);

    void onAdLoaded(Context context, View view);

    void onAdClicked(Context context);
}
