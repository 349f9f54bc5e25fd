package unnamed;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.dralavia.videodownloaderforinstagram.util.FileNameUtil;
import com.dralavia.videodownloaderforinstagram.util.RemoteConfig;

/**
 * The supported link on the clipboard that the app has not taken yet. From Android 10 the
 * clipboard can only be read while the app has focus, so the download page asks on resume;
 * ClipboardMonitor goes through the same store, so one link is taken once.
 */
public class PendingUrlStore {
    private static PendingUrlStore instance;
    private final Context context;
    private String lastUrl = "";

    private PendingUrlStore(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PendingUrlStore getInstance(Context context) {
        if (instance == null) {
            instance = new PendingUrlStore(context);
        }
        return instance;
    }

    /**
     * The clipboard's link if it is new, else "".
     */
    public String getUrl() {
        return take((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE));
    }

    /**
     * The clip's link if it is new, else "". The app's own copies (label "instaget-share") are
     * skipped, as the clipboard service skips them.
     */
    public String take(ClipboardManager cm) {
        if (TextUtils.equals(FileNameUtil.getClipLabel(cm), "instaget-share")) {
            return "";
        }
        return take(FileNameUtil.readClipboardText(context, cm));
    }

    /**
     * The first http(s) link in the text, when it is supported and not the one taken last; else "".
     */
    public synchronized String take(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        int start = text.indexOf("http");
        if (start < 0) {
            return "";
        }
        int end = start;
        while (end < text.length() && !Character.isWhitespace(text.charAt(end))) {
            end++;
        }
        String url = text.substring(start, end);
        if (!RemoteConfig.isSupportedUrl(context, url) || url.equals(lastUrl)) {
            return "";
        }
        lastUrl = url;
        return url;
    }
}
