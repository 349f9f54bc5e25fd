/*
 * A dialog asking whether to leave the app, which moves the preloaded exit ad into its own layout.
 * Only the confirm button calls the listener; both buttons close the dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dralavia.videodownloaderforinstagram.R;

/**
 * The exit confirmation, showing the exit ad of ExitAdManager above "Exit" and "Cancel".
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    public interface Listener {
        void onConfirm();
    }

    private final Listener listener;

    public ConfirmDialog(Activity activity, Listener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, since Android refuses
        // window features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_exit_confirm);
        ExitAdManager.getInstance().attach((ViewGroup) findViewById(R.id.exit_ad_container));
        findViewById(R.id.exit_confirm).setOnClickListener(this);
        findViewById(R.id.exit_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed before the callback runs, and tapping cancel only closes it.
        dismiss();
        if (v.getId() == R.id.exit_confirm && listener != null) {
            listener.onConfirm();
        }
    }
}
