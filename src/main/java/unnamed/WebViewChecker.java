package unnamed;

import android.content.Context;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.util.MarketLauncher;

/**
 * Checks that a usable Android System WebView is installed, which the Instagram login page needs.
 */
public class WebViewChecker {

    /**
     * CookieManager throws when no WebView implementation can be loaded.
     */
    public static boolean isAvailable(Context context) {
        try {
            CookieManager.getInstance();
            return true;
        } catch (Throwable t) {
            ErrorReporter.getInstance().report(context, new Exception(t));
            return false;
        }
    }

    /**
     * Tells the user and opens the store page of Android System WebView.
     */
    public static void handleUnavailable(Context context) {
        Toast.makeText(context, R.string.webview_unavailable, Toast.LENGTH_LONG).show();
        MarketLauncher.getInstance().openUrl(context, "https://play.google.com/store/apps/details?id=com.google.android.webview");
    }
}
