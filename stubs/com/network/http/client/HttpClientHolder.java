// Stand-in for the maker's com.network.http.client.HttpClientHolder: keeps the shared OkHttp client.
package com.network.http.client;

import okhttp3.OkHttpClient;

public class HttpClientHolder {
    private static OkHttpClient client;

    public static void init(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }
}
