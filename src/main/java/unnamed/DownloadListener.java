package unnamed;

/**
 * The download page: receives each accepted link from DownloadManager to parse it.
 */
public interface DownloadListener {
    void onUrlChecked(UrlCheckResult result);
}
