package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.dralavia.videodownloaderforinstagram.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The "don't leave yet" dialog offered when the user backs out of a login prompt. It is shown at
 * most once a day for each prompt type.
 */
public class LoginRemindDialog {
    private static final String PREFS = "login_remind_dialog";

    public interface ClickCallback {
        /** The "log in" button was tapped. */
        void click();
    }

    /**
     * Returns true when the dialog was shown (the caller then keeps its screen open).
     */
    public boolean showIfNeeded(Context context, String type, final ClickCallback callback) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return false;
        }
        String key = TextUtils.isEmpty(type) ? "default" : type;
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (today.equals(prefs.getString(key, ""))) {
            return false;
        }
        prefs.edit().putString(key, today).apply();
        new AlertDialog.Builder(context)
                .setTitle(R.string.login_remind_title)
                .setMessage(getMessage(key))
                .setPositiveButton(R.string.login_remind_login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.click();
                    }
                })
                .setNegativeButton(R.string.login_remind_leave, null)
                .show();
        return true;
    }

    private int getMessage(String type) {
        switch (type) {
            case "TYPE_STORY":
            case "TYPE_HIGH_LIGHT":
            case "TYPE_STORY_HIGHLIGHT_FOLLOWER":
                return R.string.login_remind_story;
            case "TYPE_TOPICS":
                return R.string.login_remind_private_post;
            default:
                return R.string.login_remind_default;
        }
    }
}
