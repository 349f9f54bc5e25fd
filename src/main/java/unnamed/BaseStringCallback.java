package unnamed;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Callback of a RequestCall: every HTTP answer goes through parseNetworkResponse /
 * parseResponseBody on the network thread, then onResponse on the main thread; a failed request
 * ends in onError.
 */
public abstract class BaseStringCallback {

    public Object parseNetworkResponse(Response response, int id) {
        return parseResponseBody(response, id);
    }

    /**
     * The body text, or "" when it cannot be read.
     */
    public String parseResponseBody(Response response, int id) {
        ResponseBody body = response.body();
        if (body == null) {
            return "";
        }
        try {
            return body.string();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
