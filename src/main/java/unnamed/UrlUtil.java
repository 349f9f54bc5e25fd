package unnamed;

import android.content.res.AssetManager;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

/**
 * Instagram link shapes: story links (/stories/<user>/<item id>/), highlight links
 * (/stories/highlights/<id>/?story_media_id=<item id>_<user id>), and the graphql query
 * parameters for them.
 */
public class UrlUtil {

    public static boolean isHighlightUrl(String url) {
        return url != null && url.contains("/stories/highlights/");
    }

    public static boolean isStoryUrl(String url) {
        return url != null && url.contains("/stories/") && !isHighlightUrl(url);
    }

    /**
     * The item a link points at: for a highlight link the item id of its story_media_id
     * parameter, for a story link the segment after the username, else the last path segment (a
     * post's shortcode). "" when there is none.
     */
    public static String getShortcode(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        if (isHighlightUrl(url)) {
            String mediaId = uri.getQueryParameter("story_media_id");
            if (TextUtils.isEmpty(mediaId)) {
                return "";
            }
            int end = mediaId.indexOf('_');
            return end > 0 ? mediaId.substring(0, end) : mediaId;
        }
        List<String> segments = uri.getPathSegments();
        int i = segments.indexOf("stories");
        if (i >= 0) {
            return i + 2 < segments.size() ? segments.get(i + 2) : "";
        }
        return segments.isEmpty() ? "" : segments.get(segments.size() - 1);
    }

    /**
     * The profile request of a story link's owner, built from the request description asset.
     * "" for a link without a username.
     */
    public static String buildStoryUrl(String url, AssetManager assets, String name) {
        if (!isStoryUrl(url)) {
            return "";
        }
        List<String> segments = Uri.parse(url).getPathSegments();
        int i = segments.indexOf("stories");
        if (i < 0 || i + 1 >= segments.size()) {
            return "";
        }
        return AssetReader.readProfilePrefix(assets, name) + segments.get(i + 1) + AssetReader.readProfileSuffix(assets, name);
    }

    /**
     * Graphql reels query for a user's current stories. The story item is picked from the answer
     * by the parser, so storyId is not sent.
     */
    public static HashMap<String, String> buildUserParams(String userId, String storyId, String queryHash, String first) {
        return buildReelParams(queryHash, userId, "", first);
    }

    /**
     * Graphql reels query for one highlight reel.
     */
    public static HashMap<String, String> buildHighlightParams(String highlightId, String queryHash, String first) {
        return buildReelParams(queryHash, "", highlightId, first);
    }

    private static HashMap<String, String> buildReelParams(String queryHash, String reelId, String highlightId, String first) {
        HashMap<String, String> params = new HashMap<>();
        params.put("query_hash", queryHash);
        JSONObject variables = new JSONObject();
        try {
            JSONArray reelIds = new JSONArray();
            if (!TextUtils.isEmpty(reelId)) {
                reelIds.put(reelId);
            }
            JSONArray highlightIds = new JSONArray();
            if (!TextUtils.isEmpty(highlightId)) {
                highlightIds.put(highlightId);
            }
            variables.put("reel_ids", reelIds);
            variables.put("tag_names", new JSONArray());
            variables.put("location_ids", new JSONArray());
            variables.put("highlight_reel_ids", highlightIds);
            variables.put("precomposed_overlay", false);
            variables.put("first", Integer.parseInt(first));
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
        params.put("variables", variables.toString());
        return params;
    }
}
