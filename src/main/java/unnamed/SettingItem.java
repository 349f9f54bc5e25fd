package unnamed;

import org.json.JSONObject;

/**
 * Source of a settings change (0 = settings screen, 1 = login response) with the profile it
 * carries.
 */
public class SettingItem {
    private final int fromWhere;
    private String username = "";
    private String fullName = "";
    private String profilePic = "";

    public SettingItem(int fromWhere) {
        this.fromWhere = fromWhere;
    }

    /**
     * Reads an Instagram "user" object.
     */
    public void parseJson(JSONObject user) {
        username = user.optString("username", "");
        fullName = user.optString("full_name", "");
        profilePic = user.optString("profile_pic_url", "");
    }

    public int getFromWhere() {
        return fromWhere;
    }

    public String getUsername() {
        return username;
    }

    public String getFullName() {
        return fullName;
    }

    public String getProfilePic() {
        return profilePic;
    }
}
