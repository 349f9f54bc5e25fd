package standin;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for Instagram's login page (www.instagram.com/accounts/login/, which sets the session
 * cookies sessionid and ds_user_id), its current-user endpoint (i.instagram.com/api/v1/accounts/
 * current_user/, the "url" of the "getdata" asset, answering {"user":{...}} to a logged-in
 * Cookie) and private posts (404 without the session cookie), on top of InstagramServer.
 */
public class InstagramLoginServer extends InstagramServer {
    public static final String SESSION = "sessionid=standin-session";
    private final Set<String> privateCodes = ConcurrentHashMap.newKeySet();

    public InstagramLoginServer() throws IOException {
    }

    public String loginUrl() {
        return root() + "accounts/login/";
    }

    @Override
    public Map<String, String> getdata() {
        Map<String, String> values = super.getdata();
        values.put("url", root() + "api/v1/accounts/current_user/?edit=true");
        return values;
    }

    /** A post only a logged-in user sees. */
    public String addPrivatePost(String code) {
        privateCodes.add(code);
        return addImagePost(code);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath();
        String cookie = request.getHeader("Cookie");
        boolean loggedIn = cookie != null && cookie.contains(SESSION);
        if (path.startsWith("/accounts/login/")) {
            return new MockResponse().setHeader("Content-Type", "text/html").setHeader("Connection", "close")
                    .addHeader("Set-Cookie", SESSION + "; Path=/").addHeader("Set-Cookie", "ds_user_id=4242; Path=/")
                    .setBody("<html><body>Logged in</body></html>");
        }
        if (path.startsWith("/api/v1/accounts/current_user/")) {
            return new MockResponse().setResponseCode(loggedIn ? 200 : 403).setHeader("Connection", "close")
                    .setBody(loggedIn ? "{\"user\":{\"username\":\"standin_login\",\"full_name\":\"Stand In Login\"}}" : "{}");
        }
        for (String code : privateCodes) {
            if (path.startsWith("/p/" + code + "/") && !loggedIn) {
                return new MockResponse().setResponseCode(404).setHeader("Connection", "close").setBody("{}");
            }
        }
        return super.dispatch(request);
    }
}
