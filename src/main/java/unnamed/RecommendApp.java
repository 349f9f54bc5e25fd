package unnamed;

import org.json.JSONObject;

/**
 * An app the "to third app" page recommends: type key ("fb", "tw"), texts, icon (resource or URL) and store link.
 */
public class RecommendApp {
    private String type;
    private String title;
    private String description;
    private int iconResId;
    private String iconUrl;
    private String link;

    public RecommendApp() {
    }

    RecommendApp(String type, String title, String description, int iconResId, String link) {
        this.type = type;
        this.title = title;
        this.description = description;
        this.iconResId = iconResId;
        this.iconUrl = "";
        this.link = link;
    }

    /**
     * Reads one entry of the remote url_recommend_app array: type, title, description, icon (URL), link.
     */
    public void parse(JSONObject json) {
        type = json.optString("type");
        title = json.optString("title");
        description = json.optString("description");
        iconUrl = json.optString("icon");
        iconResId = 0;
        link = json.optString("link");
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLink() {
        return link;
    }
}
