package unnamed;

/**
 * Told by DownloadManager when a link arrived from the clipboard while the app is not in front.
 */
public interface NotificationListener {
    void onSendNotification();
}
