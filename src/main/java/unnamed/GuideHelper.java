/*
 * Static helpers for the login flow: startLogin opens a login screen chosen by remote config, and
 * showOldLoginDialog shows one shared old-style login dialog, updating it in place when it is
 * already on screen. isNightMode2 reads the night-mode flag from User.getInstance(context).
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dralavia.videodownloaderforinstagram.activity.LoginDialogActivity;
import com.dralavia.videodownloaderforinstagram.activity.OldLoginActivity;
import com.dralavia.videodownloaderforinstagram.util.DebugLogger;
import com.dralavia.videodownloaderforinstagram.util.EventLogger;
import com.dralavia.videodownloaderforinstagram.util.RemoteConfig;
import com.dralavia.videodownloaderforinstagram.vo.LoginInfo;
import com.dralavia.videodownloaderforinstagram.vo.User;

import java.lang.ref.WeakReference;

public class GuideHelper {
    /**
     * One shared dialog, so a second request while it is showing updates it instead of stacking
     * another. Held weakly, so a closed dialog does not keep the screen it was built from.
     */
    private static WeakReference<OldLoginDialog> oldDialog = new WeakReference<>(null);

    /**
     * When remote config asks for a WebView check and none is available, that case is handled and
     * no screen starts; otherwise one login activity launches with the login page plus the
     * caller's parseUrl and remindDialogType as extras.
     */
    public static void startLogin(Context context, String parseUrl, String remindDialogType) {
        if (RemoteConfig.isCheckWebview(context) && !WebViewChecker.isAvailable(context)) {
            WebViewChecker.handleUnavailable(context);
        } else {
            boolean showUrl = RemoteConfig.isShowLoginTopUrl(context);
            Intent intent;
            // Remote config picks the dialog-style activity or the older one; both get the same
            // extras.
            if (RemoteConfig.isNewLoginDialog(context)) {
                intent = new Intent(context, LoginDialogActivity.class);
            } else {
                intent = new Intent(context, OldLoginActivity.class);
            }

            intent.putExtra("url", "https://www.instagram.com/accounts/login/");
            intent.putExtra("isDownload", true);
            intent.putExtra("is_show_url", showUrl);
            intent.putExtra("key_intent_login_parse_url", parseUrl);
            intent.putExtra("remind_dialog_type", remindDialogType);
            context.startActivity(intent);
        }
    }

    public static boolean isNightMode2(Context context) {
        return User.getInstance(context).isNightMode();
    }

    /**
     * Any exception here, including from the dialog constructor or show, is printed and reported
     * instead of reaching the caller.
     */
    public static void showOldLoginDialog(Context context, LoginInfo info, String url) {
        try {
            EventLogger.logEvent(context, "引导框用户数", "老弹框打开数");
            Log.d("YCT", "0330>>>>>>>>>GuideHelper showOldLoginDialog 接口调用 url=" + url);
            DebugLogger.log(context, "0330>>>>>>>>>GuideHelper showOldLoginDialog 接口调用 url=" + url);
            OldLoginDialog dialog = oldDialog.get();
            // An open dialog is refreshed with the new info and url rather than building a second
            // one; a dialog that was collected or has closed falls through to creation.
            if (dialog != null && dialog.isShowing()) {
                Log.d("YCT", "0330>>>>>>>>>GuideHelper oldDialogView 已经存在 url=" + url);
                DebugLogger.log(context, "0330>>>>>>>>>GuideHelper oldDialogView 已经存在 url=" + url);
                dialog.update(info, url);
                return;
            }

            // Stays empty when info is null, so the cancel listener receives an empty download
            // type.
            String downloadType = "";
            dialog = new OldLoginDialog(context, true, true, info, url);
            oldDialog = new WeakReference<>(dialog);
            if (info != null) {
                downloadType = info.getDownloadType();
            }

            dialog.setOnCancelListener(new OldLoginCancelListener(context, downloadType, url));
            dialog.show();
            Log.d("YCT", "0330>>>>>>>>>GuideHelper 新的show出来 url=" + url);
            DebugLogger.log(context, "0330>>>>>>>>>GuideHelper 新的show出来 url=" + url);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }

    }
}
