/*
 * A single-choice dialog that reports the chosen language index and stays silent when the choice
 * does not change.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.dralavia.videodownloaderforinstagram.R;

/**
 * Single-choice list of app languages.
 */
public class LanguageDialog {

    public interface OnLanguageSelectedListener {
        void onLanguageSelected(int index);
    }

    /**
     * checked is the current index (-1 for none). Picking another entry reports its index.
     */
    public void show(Activity activity, final int checked, String[] items, final OnLanguageSelectedListener listener) {
        // Tapping an entry closes the dialog immediately, with no OK step. The cancel button
        // closes it without a callback.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.choose_language)
                .setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // For example, with checked = 2, tapping entry 2 only closes the dialog,
                        // while tapping entry 0 calls onLanguageSelected(0). A checked value of -1
                        // means any entry triggers the callback.
                        if (which != checked) {
                            listener.onLanguageSelected(which);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
