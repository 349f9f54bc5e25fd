/*
 * Background thread that App.onCreate starts to do network-related setup. It first turns on
 * Crashlytics collection when the user's flag allows it. It then builds an OkHttp client and
 * stores it in HttpClientProvider for shared use. Each step has its own try block, so a failure in
 * the first one does not stop the client from being built.
 */
package com.dralavia.videodownloaderforinstagram;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralavia.videodownloaderforinstagram.vo.User;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import unnamed.HttpClientProvider;

class NetworkInitThread extends Thread {
    final App app;

    NetworkInitThread(App app) {
        super();
        this.app = app;
    }

    @Override
    public void run() {
        try {
            if (User.getInstance(app).isEnableFabric()) {
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            OkHttpClient.Builder b = new OkHttpClient.Builder();
            // 30000 ms is 30 seconds each for connecting, reading and writing.
            b.connectTimeout(30000, TimeUnit.MILLISECONDS);
            b.readTimeout(30000, TimeUnit.MILLISECONDS);
            b.writeTimeout(30000, TimeUnit.MILLISECONDS);
            // Lets OkHttp retry a request after a connection failure instead of failing at once.
            b.retryOnConnectionFailure(true);
            OkHttpClient client = b.build();
            HttpClientProvider.setClient(client);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
