package unnamed;

import android.app.Activity;

import com.dralavia.videodownloaderforinstagram.util.DownloadHelper;

/**
 * Start-up step of the main screen: records it as the current activity for
 * DownloadHelper.isCurrentActivity.
 */
public class InitHelper {

    public static void init(Activity activity) {
        DownloadHelper.setCurrentActivity(activity);
    }
}
