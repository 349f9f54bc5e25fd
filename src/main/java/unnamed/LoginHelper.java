/*
 * Leads the user to a login screen, either directly or through a bottom-sheet reminder.
 * startLoginActivity checks WebView when a remote switch asks for it, picks one of two login
 * activities by a remote flag, and passes the URL and display extras. showLoginTipDialog fills the
 * sheet with remotely configured texts, logs opening, closing and clicks, and its login button
 * calls startLoginActivity. Back in the sheet goes through tryShowRetryDialog, whose callback also
 * calls startLoginActivity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.activity.LoginDialogActivity;
import com.dralavia.videodownloaderforinstagram.activity.OldLoginActivity;
import com.dralavia.videodownloaderforinstagram.util.EventLogger;
import com.dralavia.videodownloaderforinstagram.util.RemoteConfig;
import com.dralavia.videodownloaderforinstagram.vo.User;

public class LoginHelper {

    /**
     * If the check is on and no WebView is available, control passes to WebViewChecker and no
     * activity is started.
     */
    final void startLoginActivity(final Activity a) {
        if (RemoteConfig.isCheckWebview(a) && !WebViewChecker.isAvailable(a)) {
            WebViewChecker.handleUnavailable(a);
            return;
        }
        // The flag is read once, and whichever activity is picked receives the same extras.
        boolean isShowUrl = RemoteConfig.isShowLoginTopUrl(a);
        final Intent intent;
        if (RemoteConfig.isNewLoginDialog(a)) {
            intent = new Intent(a, LoginDialogActivity.class);
        } else {
            intent = new Intent(a, OldLoginActivity.class);
        }
        intent.putExtra("url", "https://www.instagram.com/accounts/login/");
        // False marks a plain login. AlertDialogHelper.showConfirmDialog passes true for the same
        // key.
        intent.putExtra("isDownload", false);
        intent.putExtra("is_show_url", isShowUrl);
        // This is the same retry type that tryShowRetryDialog passes to LoginRemindDialog.
        intent.putExtra("remind_dialog_type", "TYPE_TWO_RETRY");
        a.startActivity(intent);
    }


    public void showLoginTipDialog(Activity a) {
        // All events in this class share one category and differ only in the action string.
        EventLogger.logEvent(a, "登录提醒对话框", "页面打开");
        LoginTipDialog dialog = new LoginTipDialog(a);
        View view = LayoutInflater.from(a).inflate(R.layout.layout_login_tip_v2, null);
        dialog.setContentView(view);
        // Cancel fires on Back or an outside touch, not on dismiss(), so the close button and the
        // login button log their own events instead.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                EventLogger.logEvent(a, "登录提醒对话框", "页面关闭");
            }
        });
        TextView tvContent = view.findViewById(R.id.tv_login_tip_content);
        tvContent.setText(RemoteConfig.getConfigString(a, R.string.login_tip_content, "settingLoginTip"));
        ImageView ivDismiss = view.findViewById(R.id.iv_login_dismiss);
        if (User.getInstance(a).isNightMode()) {
            ivDismiss.setImageResource(R.drawable.ic_dismiss_night_img);
        } else {
            ivDismiss.setImageResource(R.drawable.ic_dismiss_img);
        }
        ivDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logEvent(a, "登录提醒对话框", "关闭按钮点击");
                dialog.dismiss();
            }
        });

        TextView loginBtn = view.findViewById(R.id.login_button);
        loginBtn.setText(RemoteConfig.getConfigString(a, R.string.instagram_login_desc, "loginBtnDesc"));
        // This looks the view up again by the same id, so it is the same view as loginBtn.
        view.findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logEvent(a, "登录提醒对话框", "登录按钮点击");
                // Login starts before the sheet is dismissed.
                startLoginActivity(a);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * An inner class, not static, so that onKeyDown can call the enclosing helper's
     * tryShowRetryDialog.
     */
    class LoginTipDialog extends BottomSheetDialog {

        public LoginTipDialog(Context context) {
            super(context);
        }

        /**
         * Back first offers the retry dialog. If it is shown, the key is consumed and the sheet
         * stays open.
         */
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // The owner activity is passed through. If it is not an Activity, the retry callback's
            // instanceof check fails and nothing is started.
            boolean isShow = keyCode == KeyEvent.KEYCODE_BACK && tryShowRetryDialog(getOwnerActivity());
            if(isShow) {
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
    }

    private boolean tryShowRetryDialog(final Context context) {
        // showIfNeeded decides whether to show and returns that result. This method only logs it
        // and passes it on.
        boolean isShow = new LoginRemindDialog().showIfNeeded(context, "TYPE_TWO_RETRY", new LoginRemindDialog.ClickCallback() {
            @Override
            public void click() {
                if (context instanceof Activity) {
                    startLoginActivity((Activity) context);
                }
            }
        });
        // The event is logged only when the retry dialog actually appeared.
        if(isShow){
            EventLogger.logEvent(context, "登录提醒对话框", "显示挽留对话框");
        }
        return isShow;
    }
}
