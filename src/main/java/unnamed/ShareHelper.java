/*
 * Shows a low-storage alert whose message includes the given free space. Its positive button opens
 * the internal-storage settings, or the general settings screen when that fails.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.dralavia.videodownloaderforinstagram.R;

/**
 * Warns that the device storage is almost full and offers the storage settings.
 */
public class ShareHelper {

    public void show(final Activity activity, String freeMb) {
        // A finishing activity cannot host the dialog, so nothing is shown.
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.low_storage_title)
                .setMessage(activity.getString(R.string.low_storage_message, freeMb))
                .setPositiveButton(R.string.low_storage_free_up, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // On devices where nothing handles this settings action, startActivity
                            // throws ActivityNotFoundException. The catch then opens the general
                            // settings instead.
                            activity.startActivity(new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
                        } catch (Exception e) {
                            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
