package unnamed;

/**
 * Asked about a finished download's file; answers through the callback.
 */
public interface ProgressListener {
    void onDownloadResult(String path, DownloadResultCallback callback);
}
