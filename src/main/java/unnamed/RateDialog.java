/*
 * Five-star rating dialog. show inflates the layout, hooks every star and both buttons to this one
 * listener, and logs where the request came from. onClick keeps the last tapped star as rating and
 * redraws the stars. submit needs a rating, then routes to the store or to feedback and records in
 * User that the user rated. Because that flag is checked in show, a submitted rating stops later
 * offers, while "later" only dismisses and leaves the dialog offerable again.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.cylalor.super_rateus.view.StarCheckView;
import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.util.EventLogger;
import com.dralavia.videodownloaderforinstagram.util.FileNameUtil;
import com.dralavia.videodownloaderforinstagram.util.MarketLauncher;
import com.dralavia.videodownloaderforinstagram.util.RemoteConfig;
import com.dralavia.videodownloaderforinstagram.vo.User;

/**
 * The rate-us dialog: five stars; 4-5 stars open the Play Store page, fewer open the feedback mail. Once the user
 * rated, it is not offered again.
 */
public class RateDialog implements View.OnClickListener {
    /**
     * The index in this array decides the rating, so the ids must run from the first star to the
     * fifth.
     */
    private static final int[] STAR_IDS = {R.id.rate_star_1, R.id.rate_star_2, R.id.rate_star_3, R.id.rate_star_4, R.id.rate_star_5};

    private Activity activity;
    private AlertDialog dialog;
    private final StarCheckView[] stars = new StarCheckView[STAR_IDS.length];
    /**
     * 0 means no star tapped yet, which submit refuses.
     */
    private int rating;

    public void showOnLaunch(Activity activity) {
        show(activity, "launch");
    }

    public void showOnResume(Activity activity) {
        show(activity, "resume");
    }

    public void show(Activity activity) {
        show(activity, "tab");
    }

    private void show(Activity activity, String from) {
        // Skipped when remote config turns rating off or the user has already rated; the finishing
        // check keeps a dialog from attaching to a closing activity.
        if (activity == null || activity.isFinishing() || !RemoteConfig.isShowRateUs(activity)
                || User.getInstance(activity).isShowRateDialog()) {
            return;
        }
        // Kept for the click handlers, which log and toast against this activity.
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_rate, null);
        for (int i = 0; i < STAR_IDS.length; i++) {
            stars[i] = view.findViewById(STAR_IDS[i]);
            // Each star is told its index, so the star view knows where it stands in the row.
            stars[i].setPosition(i);
            stars[i].setOnClickListener(this);
        }
        view.findViewById(R.id.rate_submit).setOnClickListener(this);
        view.findViewById(R.id.rate_later).setOnClickListener(this);
        dialog = new AlertDialog.Builder(activity).setView(view).create();
        dialog.show();
        EventLogger.logEvent(activity, "Rate", "show", from);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rate_later) {
            EventLogger.logEvent(activity, "Rate", "later", "");
            dialog.dismiss();
        } else if (id == R.id.rate_submit) {
            submit();
        } else {
            for (int i = 0; i < STAR_IDS.length; i++) {
                if (STAR_IDS[i] == id) {
                    // Rating is one more than the index, so tapping the third id gives 3.
                    rating = i + 1;
                }
            }
            // The tapped star animates; the ones before it fill at once and the ones after it empty.
            for (int i = 0; i < stars.length; i++) {
                // For rating 3, star index 2 runs the animated check, indices 0 and 1 are set
                // checked, and 3 and 4 are set unchecked.
                if (i == rating - 1) {
                    stars[i].applyCheck(true, true);
                } else {
                    stars[i].setCheck(i < rating);
                }
            }
        }
    }

    private void submit() {
        if (rating == 0) {
            Toast.makeText(activity, R.string.rate_tap_star, Toast.LENGTH_SHORT).show();
            return;
        }
        EventLogger.logEvent(activity, "Rate", "rated", String.valueOf(rating));
        // A rating of 4 or 5 goes to this app's store page; 1 to 3 go to the feedback mail
        // instead.
        if (rating >= 4) {
            MarketLauncher.getInstance().openUrl(activity, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        } else {
            FileNameUtil.sendFeedbackEmail(activity);
        }
        User user = User.getInstance(activity);
        // Saved before dismissing, so show returns early from now on, whichever route was taken.
        user.setShowRateDialog(true);
        user.save(activity);
        dialog.dismiss();
    }
}
