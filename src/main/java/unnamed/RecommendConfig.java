package unnamed;

import android.content.Context;

import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.util.RemoteConfig;

/**
 * Built-in recommendations, used when the remote list has none for the asked type.
 */
public class RecommendConfig {

    /**
     * "tw" gives the Twitter downloader search; any other type gives the Facebook downloader app.
     */
    public static RecommendApp getDefault(Context context, String type) {
        if ("tw".equals(type)) {
            return new RecommendApp("tw", context.getString(R.string.recommend_tw_title),
                    context.getString(R.string.recommend_tw_desc), R.drawable.ic_recommend_tw,
                    "https://play.google.com/store/search?q=video%20downloader%20for%20twitter&c=apps");
        }
        return new RecommendApp("fb", context.getString(R.string.recommend_fb_title),
                context.getString(R.string.recommend_fb_desc), R.drawable.ic_recommend_fb,
                "https://play.google.com/store/apps/details?id=" + RemoteConfig.getFbAppPackageName(context));
    }
}
