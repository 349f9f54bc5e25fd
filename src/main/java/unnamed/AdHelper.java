package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import com.dralavia.videodownloaderforinstagram.R;

/**
 * Before a full-screen ad opens, shows "Loading ad..." for a moment so the ad does not appear unannounced.
 */
public class AdHelper {
    private static final long LOADING_MILLIS = 1000L;

    public interface Callback {
        void onComplete();
    }

    /**
     * Calls back on the main thread once the notice was shown; with no live activity to show it on, at once.
     */
    public static void showAdLoading(Context context, Callback callback) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            callback.onComplete();
            return;
        }
        Dialog dialog = null;
        try {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.ad_loading);
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            AdLogger.getInstance().logException(context, e);
            dialog = null;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new CompleteTask(dialog, callback), dialog == null ? 0 : LOADING_MILLIS);
    }

    static class CompleteTask implements Runnable {
        final Dialog dialog;
        final Callback callback;

        CompleteTask(Dialog dialog, Callback callback) {
            this.dialog = dialog;
            this.callback = callback;
        }

        @Override
        public void run() {
            if (dialog != null) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            callback.onComplete();
        }
    }
}
