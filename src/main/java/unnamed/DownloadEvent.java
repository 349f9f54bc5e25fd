package unnamed;

import com.liulishuo.filedownloader.BaseDownloadTask;

/**
 * EventBus event with a snapshot of one FileDownloader task. status (also state) is the
 * FileDownloader status byte; soFarBytes (also downloaded) and totalBytes (also total) are bytes.
 */
public class DownloadEvent {
    public final String url;
    public final String path;
    public final byte status;
    public final byte state;
    public final long soFarBytes;
    public final long downloaded;
    public final long totalBytes;
    public final long total;
    public final int speed;

    public DownloadEvent(BaseDownloadTask task) {
        url = task.getUrl();
        path = task.getPath();
        status = task.getStatus();
        state = status;
        soFarBytes = task.getLargeFileSoFarBytes();
        downloaded = soFarBytes;
        totalBytes = task.getLargeFileTotalBytes();
        total = totalBytes;
        // FileDownloader reports KB/s; the list shows bytes per second.
        speed = task.getSpeed() * 1024;
    }
}
