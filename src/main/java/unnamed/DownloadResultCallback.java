package unnamed;

/**
 * Answer of a ProgressListener.
 */
public interface DownloadResultCallback {
    void onResult(int code, String path);
}
