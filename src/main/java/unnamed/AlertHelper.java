/*
 * Builds two-button confirmation dialogs and routes the user's answer to a Callback. The positive
 * button calls onConfirm. The cancel button and a dismissal without a button, such as back, call
 * cancel. showConfirmDialog fills in the title, message and button text from the history-delete
 * string resources.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.dralavia.videodownloaderforinstagram.R;

/**
 * Confirmation dialogs with a confirm button and a cancel button.
 */
public class AlertHelper {

    public interface Callback {
        void onConfirm();

        void cancel();
    }

    /**
     * The confirm button calls onConfirm; the cancel button and back call cancel.
     */
    public static void show(Context context, String title, String message, String button, final Callback callback) {
        // The context must be able to show a window, for example an Activity with an AppCompat
        // theme.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirm();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.cancel();
                    }
                })
                .show();
    }

    /**
     * Asks before deleting downloads from the history.
     */
    public static void showConfirmDialog(Context context, Callback callback) {
        show(context, context.getString(R.string.history_delete_title), context.getString(R.string.history_delete_message),
                context.getString(R.string.history_delete_button), callback);
    }
}
