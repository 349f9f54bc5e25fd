package unnamed;

/**
 * A link handed to DownloadManager. type: 0 typed or pasted, 1 shared, 2 clipboard, 3 pending
 * link picked up on resume, 4 private-link retry after login, 6 re-check, 7 history re-parse.
 */
public class DownloadTask {
    private int type;
    private long time;
    private String url;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
