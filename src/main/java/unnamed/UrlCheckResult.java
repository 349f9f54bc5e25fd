package unnamed;

/**
 * A link that DownloadManager accepted for parsing.
 */
public class UrlCheckResult {
    private final String url;

    public UrlCheckResult(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
