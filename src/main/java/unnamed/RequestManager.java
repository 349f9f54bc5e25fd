package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.dralavia.videodownloaderforinstagram.util.RemoteConfig;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * Page and API requests of the parse chains. The login cookie is sent when asked for; API
 * requests carry the app User-Agent from the request description asset, page requests the
 * configured browser one.
 */
public class RequestManager {
    private static RequestManager instance;
    private final Context context;

    private RequestManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    public void request(String url, boolean useCookie, String cookie, boolean apiRequest, BaseStringCallback callback) {
        RequestCall call = new RequestCall();
        call.setUrl(url);
        addHeaders(call, useCookie, cookie, apiRequest);
        call.build().execute(callback);
    }

    /**
     * A GET with the params added to the URL's query (graphql query_hash and variables).
     */
    public void requestWithParams(String url, boolean useCookie, String cookie, boolean apiRequest,
                                  HashMap<String, String> params, BaseStringCallback callback) {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            urlBuilder.addQueryParameter(param.getKey(), param.getValue());
        }
        request(urlBuilder.build().toString(), useCookie, cookie, apiRequest, callback);
    }

    private void addHeaders(RequestCall builder, boolean useCookie, String cookie, boolean apiRequest) {
        if (useCookie) {
            builder.addHeader("Cookie", cookie);
        }
        String userAgent = apiRequest
                ? AssetReader.readUserAgent(context.getAssets(), "getdata")
                : RemoteConfig.getUserAgent(context);
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = System.getProperty("http.agent");
        }
        builder.addHeader("User-Agent", userAgent);
    }
}
