/*
 * Guide screen without a title bar; it slides its tip panel into place and closes through a
 * CloseClickListener.
 */
package com.dralavia.videodownloaderforinstagram.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.util.FileNameUtil;

public class PermissionGuideActivity extends Activity {
    private LinearLayout tipLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content view is set, so it comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_guide);

        tipLayout = findViewById(R.id.ly_tip);
        // The panel starts 100 dp below its laid-out position and rises to offset 0 over 500 ms.
        ObjectAnimator transY = ObjectAnimator.ofFloat(tipLayout, "translationY", FileNameUtil.dpToPx(this, 100.0F), 0);
        transY.setDuration(500);
        transY.start();

        findViewById(R.id.btn_close).setOnClickListener(new CloseClickListener(this));
    }

}
