package unnamed;

/**
 * EventBus event: start downloading url (empty = the link waiting for login).
 */
public class StartDownloadEvent {
    public final String url;

    public StartDownloadEvent(String url) {
        this.url = url;
    }
}
