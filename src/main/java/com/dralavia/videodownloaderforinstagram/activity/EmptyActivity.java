package com.dralavia.videodownloaderforinstagram.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dralavia.videodownloaderforinstagram.MainActivity;

/**
 * Restart trampoline: the caller has finished; this opens a fresh MainActivity (faded in when
 * the "showAnim" extra is set) so a new theme, module or ad state takes effect, then finishes.
 */
public class EmptyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        if (getIntent().getBooleanExtra("showAnim", false)) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        finish();
    }
}
