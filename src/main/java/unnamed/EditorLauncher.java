package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dralavia.videodownloaderforinstagram.activity.PromoInshotActivity;

/**
 * Used when the InShot editor is not installed: opens the screen that promotes it.
 */
public class EditorLauncher {

    public static void launch(Context context) {
        Intent intent = new Intent(context, PromoInshotActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
