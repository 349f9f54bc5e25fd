package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import com.dralavia.videodownloaderforinstagram.util.EventLogger;

/**
 * The login guide was closed without logging in: logs it and offers the "don't leave" dialog,
 * whose login button opens the login screen for the same link.
 */
class OldLoginCancelListener implements DialogInterface.OnCancelListener {
    private final Context context;
    private final String downloadType;
    private final String url;

    OldLoginCancelListener(Context context, String downloadType, String url) {
        this.context = context;
        this.downloadType = downloadType;
        this.url = url;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        EventLogger.logEvent(context, "引导框用户数", "老弹框关闭数");
        boolean shown = new LoginRemindDialog().showIfNeeded(context, downloadType, new LoginRemindDialog.ClickCallback() {
            @Override
            public void click() {
                GuideHelper.startLogin(context, url, downloadType);
            }
        });
        if (shown) {
            EventLogger.logEvent(context, "引导框用户数", "老弹框挽留对话框");
        }
    }
}
