package unnamed;

import okhttp3.OkHttpClient;

/**
 * The app's shared OkHttp client, configured by NetworkInitThread at start-up.
 */
public class HttpClientProvider {
    private static OkHttpClient client;

    public static synchronized void setClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /**
     * A default client serves requests made before NetworkInitThread has finished.
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
