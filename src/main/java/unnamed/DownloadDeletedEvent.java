package unnamed;

/**
 * EventBus event: the history entry with this date and download link was deleted.
 */
public class DownloadDeletedEvent {
    public final long date;
    public final String downloadLink;

    public DownloadDeletedEvent(long date, String downloadLink) {
        this.date = date;
        this.downloadLink = downloadLink;
    }
}
