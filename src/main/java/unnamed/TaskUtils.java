package unnamed;

import com.liulishuo.filedownloader.util.FileDownloadUtils;

/**
 * Download task ids and paths, kept identical to the ones FileDownloader uses.
 */
public class TaskUtils {

    public static int generateId(String url, String path) {
        return FileDownloadUtils.generateId(url, path);
    }

    public static String getTempPath(String path) {
        return FileDownloadUtils.getTempPath(path);
    }

    /**
     * A downloaded video is its own thumbnail source: Glide decodes a frame from the file.
     */
    public static String getThumbnailPath(String path) {
        return path;
    }
}
