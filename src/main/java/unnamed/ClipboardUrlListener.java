package unnamed;

/**
 * Receives each new supported link that ClipboardMonitor finds on the clipboard.
 */
public interface ClipboardUrlListener {
    void onClipboardUrl(String url);
}
