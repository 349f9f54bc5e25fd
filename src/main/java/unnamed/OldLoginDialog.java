/*
 * Dialog that shows the profile of the account a link belongs to, plus a description of why login
 * is needed, chosen by the download type. onCreate wires the two buttons and calls bind. update
 * swaps in another link's info while the dialog stays open. bind returns early until the layout
 * exists, so update may be called before or after the dialog is shown.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.util.EventLogger;
import com.dralavia.videodownloaderforinstagram.vo.LoginInfo;

/**
 * Login guide shown when a link needs an Instagram login: the owner's profile, why login is
 * needed, and a button that opens the login screen for the link.
 */
public class OldLoginDialog extends Dialog {
    private final Context context;
    /**
     * Not final, because update replaces the info and the URL for a dialog that is already open.
     */
    private LoginInfo info;
    private String url;

    public OldLoginDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside, LoginInfo info, String url) {
        super(context);
        this.context = context;
        this.info = info;
        this.url = url;
        // The caller decides whether back presses and outside touches may close it, which in turn
        // decides whether a cancel listener can be reached that way.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_old_login);
        findViewById(R.id.tv_old_login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logEvent(context, "引导框用户数", "老弹框登录点击");
                // The current url and download type are read at tap time, so a login started after
                // update uses the newest link.
                GuideHelper.startLogin(context, url, getDownloadType());
                // dismiss, unlike cancel, does not run the OnCancelListener, so a tapped login
                // does not also offer the "don't leave" dialog.
                dismiss();
            }
        });
        findViewById(R.id.iv_old_login_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel rather than dismiss, so the close button runs the same cancel listener as
                // a back press.
                cancel();
            }
        });
        bind();
    }

    /**
     * Shows another link's login reason in the open dialog.
     */
    public void update(LoginInfo info, String url) {
        this.info = info;
        this.url = url;
        bind();
    }

    private String getDownloadType() {
        return info == null ? "" : info.getDownloadType();
    }

    private void bind() {
        TextView nameView = findViewById(R.id.tv_old_login_name);
        // findViewById returns null until setContentView has run, which is how this check tells
        // that onCreate has not happened yet.
        if (nameView == null) {
            // Not created yet; onCreate binds the latest info.
            return;
        }
        TextView usernameView = findViewById(R.id.tv_old_login_username);
        ImageView avatarView = findViewById(R.id.iv_old_login_avatar);
        String fullname = info == null ? "" : info.getFullname();
        String username = info == null ? "" : info.getUsername();
        // With no full name, the generic guide title stands in so the name line is never blank.
        nameView.setText(TextUtils.isEmpty(fullname) ? context.getString(R.string.login_guide_title) : fullname);
        usernameView.setVisibility(TextUtils.isEmpty(username) ? View.GONE : View.VISIBLE);
        // The text is set even when the view is hidden; an empty username would give just "@", but
        // it is then GONE.
        usernameView.setText("@" + username);
        String profileUrl = info == null ? "" : info.getProfileUrl();
        if (TextUtils.isEmpty(profileUrl)) {
            avatarView.setImageResource(R.drawable.user);
        } else {
            Glide.with(context).load(profileUrl).placeholder(R.drawable.user).error(R.drawable.user).into(avatarView);
        }
        String type = getDownloadType();
        int desc;
        // Mirrors LoginRemindDialog.getMessage, so the guide and the remind dialog give the same
        // reason for a type. A null info gives the type "", which falls to the default text.
        if ("TYPE_STORY".equals(type) || "TYPE_HIGH_LIGHT".equals(type) || "TYPE_STORY_HIGHLIGHT_FOLLOWER".equals(type)) {
            desc = R.string.login_remind_story;
        } else if ("TYPE_TOPICS".equals(type)) {
            desc = R.string.login_remind_private_post;
        } else {
            desc = R.string.login_remind_default;
        }
        ((TextView) findViewById(R.id.tv_old_login_desc)).setText(desc);
    }
}
