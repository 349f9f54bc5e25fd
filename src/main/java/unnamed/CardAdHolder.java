package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.dralavia.videodownloaderforinstagram.vo.User;

/**
 * The native card ad of the download page: loads it, keeps the loaded view and puts it into the page's container.
 */
public class CardAdHolder extends AdViewHolder {
    private static CardAdHolder instance;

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
        User user = User.getInstance(activity);
        load(activity, new CardAdListener(this), user.isDebugEnable() ? user.getBigCard() : "", NativeMediation.class);
    }

    /**
     * Shows the loaded card in the container; with no card the container is left as it is.
     */
    public void attach(Activity activity, LinearLayout container) {
        if (activity != null && moveInto(container)) {
            container.setVisibility(View.VISIBLE);
        }
    }
}
