package standin;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stand-in for Instagram (www.instagram.com post and story pages, the "?__a=1" JSON, the private
 * API of the "getdata" asset: profile, story feed and highlight reels) and its media CDN, on
 * 127.0.0.1 (okhttp3 mockwebserver). It serves the posts it is given, in the shapes the app's
 * parsers read (PageHtmlParser, HtmlParser, HtmlParser2), their media files (a few bytes), and
 * 404 for anything else. Each add method returns the link a user would paste.
 */
public class InstagramServer extends Dispatcher {
    private final MockWebServer server = new MockWebServer();
    private final Map<String, String> bodies = new ConcurrentHashMap<>();
    private final Map<String, Integer> fetches = new ConcurrentHashMap<>();

    public InstagramServer() throws IOException {
        server.setDispatcher(this);
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
    }

    /** http://127.0.0.1:port/ : the prefix to add to the supported hosts. */
    public String root() {
        return server.url("/").toString();
    }

    /** Values for the keys of the "getdata" asset that point its requests here. */
    public Map<String, String> getdata() {
        Map<String, String> values = new java.util.HashMap<>();
        values.put("profile_prefix", root());
        values.put("profile_suffix", "/?__a=1");
        values.put("feed_prefix", root() + "api/v1/feed/user/");
        values.put("feed_suffix", "/reel_media/");
        values.put("highlight_prefix", root() + "api/v1/feed/reels_media/?reel_ids=highlight%3A");
        return values;
    }

    @Override
    public void shutdown() {
        try {
            server.shutdown();
        } catch (IOException e) {
            // a client's idle connection outlived the wait; the port is closed all the same
        }
    }

    /** How many times the link's page (or JSON) was asked for. */
    public int fetches(String link) {
        Integer count = fetches.get(link.substring(root().length() - 1).split("\\?")[0]);
        return count == null ? 0 : count;
    }

    public String addImagePost(String code) {
        return addPost(code, media(code, false, null));
    }

    public String addVideoPost(String code) {
        return addPost(code, media(code, true, null));
    }

    public String addCarousel(String code) {
        String children = "{\"edges\":[{\"node\":" + media(code + "_1", false, null) + "},{\"node\":"
                + media(code + "_2", true, null) + "}]}";
        return addPost(code, media(code, false, children));
    }

    /** A story item of a user: profile JSON with the user id, and the user's story feed. */
    public String addStory(String username, String userId, String itemId, boolean video) {
        bodies.put("/" + username + "/?__a=1", "{\"graphql\":{\"user\":{\"id\":\"" + userId + "\",\"username\":\"" + username + "\"}}}");
        bodies.put("/api/v1/feed/user/" + userId + "/reel_media/", "{\"user\":" + user(username) + ",\"items\":[" + item("other", false) + ","
                + item(itemId, video) + "]}");
        return root() + "stories/" + username + "/" + itemId + "/";
    }

    /** A highlight: its page names the highlight id, its reel holds the item. */
    public String addHighlight(String highlightId, String itemId, String userId) {
        String link = "stories/highlights/" + highlightId + "/?story_media_id=" + itemId + "_" + userId;
        bodies.put("/" + link, page("{\"entry_data\":{\"StoriesPage\":[{\"highlight\":{\"id\":\"" + highlightId + "\"}}]}}"));
        bodies.put("/api/v1/feed/reels_media/?reel_ids=highlight%3A" + highlightId, "{\"reels\":{\"highlight:" + highlightId
                + "\":{\"title\":\"Trips\",\"user\":" + user("standin_user") + ",\"items\":[" + item(itemId, false) + "]}}}");
        return root() + link;
    }

    private String addPost(String code, String media) {
        bodies.put("/p/" + code + "/", page("{\"entry_data\":{\"PostPage\":[{\"graphql\":{\"shortcode_media\":" + media + "}}]}}"));
        bodies.put("/p/" + code + "/?__a=1", "{\"graphql\":{\"shortcode_media\":" + media + "}}");
        return root() + "p/" + code + "/";
    }

    private String media(String name, boolean video, String children) {
        return "{\"shortcode\":\"" + name + "\",\"display_url\":\"" + root() + "media/" + name + ".jpg\",\"is_video\":" + video
                + (video ? ",\"video_url\":\"" + root() + "media/" + name + ".mp4\"" : "")
                + ",\"owner\":" + user("standin_user")
                + ",\"edge_media_to_caption\":{\"edges\":[{\"node\":{\"text\":\"Post " + name + " #standin\"}}]}"
                + (children == null ? "" : ",\"edge_sidecar_to_children\":" + children) + "}";
    }

    private String user(String username) {
        return "{\"username\":\"" + username + "\",\"full_name\":\"Stand In\",\"profile_pic_url\":\"" + root() + "media/avatar.jpg\"}";
    }

    private String item(String pk, boolean video) {
        return "{\"pk\":\"" + pk + "\",\"media_type\":" + (video ? 2 : 1) + ",\"image_versions2\":{\"candidates\":[{\"url\":\""
                + root() + "media/" + pk + ".jpg\"}]}" + (video ? ",\"video_versions\":[{\"url\":\"" + root() + "media/" + pk + ".mp4\"}]" : "") + "}";
    }

    private static String page(String sharedData) {
        return "<html><head><meta property=\"og:title\" content=\"Instagram\"/></head><body>"
                + "<script type=\"text/javascript\">window._sharedData = " + sharedData + ";</script></body></html>";
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        return answer(request).setHeader("Connection", "close");
    }

    private MockResponse answer(RecordedRequest request) {
        String path = request.getPath();
        fetches.merge(path.split("\\?")[0], 1, Integer::sum);
        if (path.startsWith("/media/")) {
            byte[] bytes = ("standin media " + path).getBytes();
            return new MockResponse().setHeader("Content-Type", path.endsWith(".mp4") ? "video/mp4" : "image/jpeg")
                    .setBody(new Buffer().write(bytes));
        }
        String body = bodies.get(path);
        if (body == null) {
            return new MockResponse().setResponseCode(404).setBody("{\"message\":\"Page not found\"}");
        }
        return new MockResponse().setHeader("Content-Type", body.startsWith("<") ? "text/html" : "application/json").setBody(body);
    }
}
