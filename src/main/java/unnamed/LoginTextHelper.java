package unnamed;

import android.content.Context;

import com.dralavia.videodownloaderforinstagram.R;

/**
 * Title and description of the login guide screen for a login reason (7 = private post).
 */
public class LoginTextHelper {

    public static String getTitle(Context context, int type) {
        if (type == 7) {
            return context.getString(R.string.login_guide_private_title);
        }
        return context.getString(R.string.login_guide_title);
    }

    public static CharSequence getDescription(Context context, int type) {
        if (type == 7) {
            return context.getText(R.string.login_guide_private_desc);
        }
        return context.getText(R.string.login_guide_desc);
    }
}
