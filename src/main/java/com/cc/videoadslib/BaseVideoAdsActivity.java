/*
 * Forwards its lifecycle events and back presses to the VideoAdsManager singleton. Each forward
 * happens after the matching super call and only while adEnabled is true.
 */
package com.cc.videoadslib;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

public class BaseVideoAdsActivity extends AppCompatActivity {
    /**
     * Starts false, so nothing is forwarded by default. Because onCreate already checks it, a
     * subclass must set it true before super.onCreate runs, for example in a field initializer;
     * otherwise the manager misses the create event.
     */
    protected boolean adEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (adEnabled) {
            VideoAdsManager.getInstance().onCreate(this);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adEnabled) {
            VideoAdsManager.getInstance().onPause(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adEnabled) {
            VideoAdsManager.getInstance().onResume(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (adEnabled) {
            VideoAdsManager.getInstance().onStart(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (adEnabled) {
            VideoAdsManager.getInstance().onRestart(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (adEnabled) {
            VideoAdsManager.getInstance().onStop(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adEnabled) {
            VideoAdsManager.getInstance().onDestroy(this);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed may finish the activity before the manager is told of the press.
        super.onBackPressed();
        if (adEnabled) {
            VideoAdsManager.getInstance().onBackPressed(this);
        }
    }
}
