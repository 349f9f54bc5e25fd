package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Shows one shared loading dialog and hides it again from any thread.
 */
public class LoadingHelper {
    private static LoadingDialog dialog;

    public static void showLoading(Context context) {
        if (isShowing()) {
            return;
        }
        dialog = new LoadingDialog(context);
        dialog.show();
    }

    /**
     * The dismiss runs on the main thread, so worker threads may call this when they finish.
     */
    public static void hideLoading() {
        if (dialog != null) {
            new Handler(Looper.getMainLooper()).post(new DialogDismissTask(dialog));
            dialog = null;
        }
    }

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
