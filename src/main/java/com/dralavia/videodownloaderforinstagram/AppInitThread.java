/*
 * Background thread that enables Crashlytics through Fabric when the User setting allows it, then
 * builds an OkHttpClient and hands it to HttpClientHolder. Each step has its own try block, so a
 * Fabric failure still lets the HTTP client be built.
 */
package com.dralavia.videodownloaderforinstagram;

import com.crashlytics.android.Crashlytics;
import com.network.http.client.HttpClientHolder;
import com.dralavia.videodownloaderforinstagram.vo.User;

import java.util.concurrent.TimeUnit;

import io.fabric.sdk.android.Fabric;
import okhttp3.OkHttpClient;

class AppInitThread extends Thread {
    final App app;

    AppInitThread(App app) {
        this.app = app;
    }

    @Override
    public void run() {
        try {
            if (User.getInstance(app).isEnableFabric()) {
                Fabric.with(app, new Crashlytics());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // 20000 ms is 20 seconds, used for both connecting and reading.
            builder.connectTimeout(20000, TimeUnit.MILLISECONDS);
            builder.readTimeout(20000, TimeUnit.MILLISECONDS);
            builder.retryOnConnectionFailure(true);
            // If building or init throws, the exception is only printed and no client is
            // registered here.
            HttpClientHolder.init(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
