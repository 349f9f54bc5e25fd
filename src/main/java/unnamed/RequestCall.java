/*
 * Builds an OkHttp GET from a URL and a header map, then runs it asynchronously on the client from
 * HttpClientProvider. build() must run before execute(), because execute() sends the request that
 * build() stored. The callback's parseNetworkResponse runs on OkHttp's callback thread. Its
 * onResponse or onError is then posted to the main thread, always with id 0.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A GET request: set the URL and headers, build() it, then execute(callback) runs it on the
 * shared client. The answer is parsed off the main thread; onResponse / onError run on the main
 * thread.
 */
public class RequestCall {
    /**
     * A single main-looper handler is shared by every call, so each onResponse and onError runs on
     * the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Insertion order is kept, and adding a name again replaces its earlier value rather than
     * adding a second header.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String url;
    private Request request;

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * A header with an empty value is left out.
     */
    public void addHeader(String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            headers.put(name, value);
        }
    }

    /**
     * build() calls this after the headers are set, so an override can swap the GET for another
     * method.
     */
    protected void applyMethod(Request.Builder builder) {
        builder.get();
    }

    /**
     * OkHttp's url() throws here for an unset or malformed URL. header() replaces any same-named
     * value. Returning this allows build().execute(...).
     */
    public RequestCall build() {
        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        applyMethod(builder);
        request = builder.build();
        return this;
    }

    /**
     * Sends the request stored by the last build(), so headers or a URL set after that build are
     * not included.
     */
    public void execute(final BaseStringCallback callback) {
        HttpClientProvider.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, e, 0);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    // Parsing runs off the main thread. A parse exception, or a ClassCastException
                    // from a non-String result, goes to onError through the catch.
                    final String result = (String) callback.parseNetworkResponse(response, 0);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, 0);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, e, 0);
                        }
                    });
                } finally {
                    // The response is closed on every path, after parsing has produced its result
                    // or thrown.
                    response.close();
                }
            }
        });
    }
}
