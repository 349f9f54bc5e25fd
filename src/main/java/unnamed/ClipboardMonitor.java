/*
 * A singleton that registers itself with the system clipboard. On each primary clip change it asks
 * PendingUrlStore to take a link from the clipboard, and passes any non-empty result to the
 * current listener. start must be called before any change is seen.
 */
package unnamed;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

/**
 * Watches the clipboard of the main process and passes each new supported link to the listener.
 */
public class ClipboardMonitor implements ClipboardManager.OnPrimaryClipChangedListener {
    private static ClipboardMonitor instance;
    private final Context context;
    private ClipboardManager clipboardManager;
    private ClipboardUrlListener listener;

    private ClipboardMonitor(Context context) {
        // The application context is kept, so the singleton never holds an Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized ClipboardMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new ClipboardMonitor(context);
        }
        return instance;
    }

    public void start() {
        // Once a manager was obtained, start does nothing more. If getSystemService returned null,
        // a later start tries again.
        if (clipboardManager != null) {
            return;
        }
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            clipboardManager.addPrimaryClipChangedListener(this);
        }
    }

    /**
     * There is only one listener: a new one replaces the old, and null stops delivery.
     */
    public void setListener(ClipboardUrlListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPrimaryClipChanged() {
        String url = PendingUrlStore.getInstance(context).take(clipboardManager);
        if (!TextUtils.isEmpty(url) && listener != null) {
            listener.onClipboardUrl(url);
        }
    }
}
