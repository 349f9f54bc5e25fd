/*
 * Builds and shows three cancellable alerts, one static method each, and none of them shares state
 * with another call. Each call inflates a fresh view and creates the dialog from a builder holding
 * that view. It then finds the title, description and button views by id, colours them from the
 * user's night-mode setting, sets the texts and wires the clicks. The dialog is shown last.
 * Cancel, Back and an outside touch only dismiss.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.activity.OldLoginActivity;
import com.dralavia.videodownloaderforinstagram.vo.User;

/**
 * The dialogs use one layout and one colour scheme. They differ in their texts and in what OK
 * does.
 */
public class AlertDialogHelper {

    /**
     * Asks about storage again. It keeps the layout's own title text and sets only the description
     * and the OK label.
     */
    public static void showTipDialog(final Activity a) {
        // The view is inflated with no parent, so the XML root's layout params are not applied.
        // The dialog hosts the view through setView.
        View view = LayoutInflater.from(a).inflate(R.layout.layout_dialog, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(a);
        builder.setView(view);
        builder.setCancelable(true);
        // The dialog is created before the listeners are set, so that they can capture it as a
        // final local and dismiss it.
        final AlertDialog dialog = builder.create();
        LinearLayout llRoot = view.findViewById(R.id.dialog_root);
        TextView tvTitle = view.findViewById(R.id.dialog_title);
        TextView tvDesc = view.findViewById(R.id.dialog_desc);
        TextView tvCancel = view.findViewById(R.id.dialog_cancel);
        TextView tvOk = view.findViewById(R.id.dialog_ok);

        // The label is upper-cased in code using the default locale.
        tvOk.setText(a.getString(R.string.ok).toUpperCase());

        // Night mode is read from the User singleton on each call, so a dialog that is already
        // showing keeps the colours it was built with.
        if (User.getInstance(a).isNightMode()) {
            // Color.parseColor reads these strings as #AARRGGBB. The same values are repeated in
            // each method and must be changed together.
            llRoot.setBackgroundColor(Color.parseColor("#FF262626"));
            tvTitle.setTextColor(Color.parseColor("#DEFFFFFF"));
            tvDesc.setTextColor(Color.parseColor("#FF8C8C8C"));
        } else {
            llRoot.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
            tvTitle.setTextColor(Color.parseColor("#DE000000"));
            tvDesc.setTextColor(Color.parseColor("#FF757575"));
        }
        tvDesc.setText(R.string.loading_desc);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the storage-permission rationale (StoragePermissionHelper), so OK asks
                // for the same permissions again, with the same request code.
                dialog.dismiss();
                ActivityCompat.requestPermissions(a, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
            }
        });
        // Cancel never acts. It behaves like Back or an outside touch, which setCancelable(true)
        // also lets close the dialog.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The dialog is shown only after every text, colour and listener is in place.
        dialog.show();
    }


    /**
     * Reports the generic error and offers a retry. Like the tip dialog, it leaves the title text
     * as the layout sets it.
     */
    public static void showConfirmDialog(final Activity a) {
        View view = LayoutInflater.from(a).inflate(R.layout.layout_dialog, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(a);
        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        LinearLayout llRoot = view.findViewById(R.id.dialog_root);
        TextView tvTitle = view.findViewById(R.id.dialog_title);
        TextView tvDesc = view.findViewById(R.id.dialog_desc);
        TextView tvCancel = view.findViewById(R.id.dialog_cancel);
        TextView tvOk = view.findViewById(R.id.dialog_ok);

        tvOk.setText(a.getString(R.string.try_again).toUpperCase());

        if (User.getInstance(a).isNightMode()) {
            llRoot.setBackgroundColor(Color.parseColor("#FF262626"));
            tvTitle.setTextColor(Color.parseColor("#DEFFFFFF"));
            tvDesc.setTextColor(Color.parseColor("#FF8C8C8C"));
        } else {
            llRoot.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
            tvTitle.setTextColor(Color.parseColor("#DE000000"));
            tvDesc.setTextColor(Color.parseColor("#FF757575"));
        }
        tvDesc.setText(R.string.common_error);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Starting from the passed Activity means no new-task flag is needed.
                Intent intent = new Intent(a, OldLoginActivity.class);
                // The extras use the same keys as LoginHelper.startLoginActivity, but isDownload
                // is true here, and is_show_url and remind_dialog_type are not sent.
                intent.putExtra("url", "https://www.instagram.com/accounts/login/");
                intent.putExtra("isDownload", true);
                a.startActivity(intent);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Explains the "display over other apps" permission that quick download needs; OK opens the
     * system screen where it is granted.
     */
    public static void showPermissionDialog(final Activity a) {
        View view = LayoutInflater.from(a).inflate(R.layout.layout_dialog, null);
        // This is the same builder setup as in the other two methods, written as one chained
        // expression.
        final AlertDialog dialog = new AlertDialog.Builder(a).setView(view).setCancelable(true).create();
        LinearLayout llRoot = view.findViewById(R.id.dialog_root);
        TextView tvTitle = view.findViewById(R.id.dialog_title);
        TextView tvDesc = view.findViewById(R.id.dialog_desc);
        // The cancel view is not kept in a local; it is looked up inline when its listener is
        // attached.
        TextView tvOk = view.findViewById(R.id.dialog_ok);
        tvOk.setText(a.getString(R.string.ok).toUpperCase());
        if (User.getInstance(a).isNightMode()) {
            llRoot.setBackgroundColor(Color.parseColor("#FF262626"));
            tvTitle.setTextColor(Color.parseColor("#DEFFFFFF"));
            tvDesc.setTextColor(Color.parseColor("#FF8C8C8C"));
        } else {
            llRoot.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
            tvTitle.setTextColor(Color.parseColor("#DE000000"));
            tvDesc.setTextColor(Color.parseColor("#FF757575"));
        }
        // This is the only variant that replaces the layout's title text.
        tvTitle.setText(R.string.overlay_permission_title);
        tvDesc.setText(R.string.overlay_permission_desc);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The overlay settings action exists from API 23 (M). On older versions OK only
                // dismisses and opens nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The package: URI points the settings screen at this app rather than at the
                    // list of all apps.
                    a.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + a.getPackageName())));
                }
            }
        });
        view.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
