/*
 * Acts as an entry activity that shows nothing itself. onCreate marks a user with no recorded app
 * opens as new, stores itself in a static field and starts the splash screen, unless it was
 * launched with the "restart" extra. Then it finishes at once. getOrRestartActivity hands other
 * code that stored instance, or relaunches this activity when none has been stored yet.
 */
package com.dralavia.videodownloaderforinstagram;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dralavia.videodownloaderforinstagram.util.DebugLog;
import com.dralavia.videodownloaderforinstagram.vo.User;

public class MainTabActivity extends AppCompatActivity {

    /**
     * Set only in onCreate and never reset here, so after the first creation it keeps referring to
     * this activity even though it has already finished.
     */
    private static MainTabActivity currentInstance;

    private static void restartActivity(Context context) {
        Intent i = new Intent();
        // The "restart" extra makes onCreate skip the splash screen, so a relaunch only refills
        // currentInstance.
        i.putExtra("restart", true);
        i.setComponent(new ComponentName(context.getApplicationContext(), MainTabActivity.class));
        context.startActivity(i);
        DebugLog.print("restart activity");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The open counter is raised by the splash screen, so 0 means the splash has never
        // completed its bookkeeping for this user.
        if (User.getInstance(this).getOpenAppTimes() == 0) {
            User.getInstance(this).setNewUser(true);
            User.getInstance(this).save(this);
        }
        currentInstance = this;
        Intent intent = getIntent();
        // A null intent, or one without the extra, reads as a normal launch and goes to the splash
        // screen.
        if (intent == null || !intent.getBooleanExtra("restart", false)) {
            startActivity(new Intent(this, Splash_B_Activity.class));
        }
        finish();
    }

    public static Activity getOrRestartActivity(Activity activity) {
        // With no stored instance it asks for a relaunch and returns the caller's own activity, so
        // the caller always gets a non-null Activity right away.
        if (currentInstance == null) {
            restartActivity(activity);
            return activity;
        }
        return (Activity) currentInstance;
    }
}
