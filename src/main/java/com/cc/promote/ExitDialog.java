/*
 * Shows a dialog that promotes one app, described by an AdInfo, with a promote area and an exit
 * button. newInstance stores the context, ad, layout style and listener on the new instance.
 * onCreateView then inflates the black or white layout, binds the views and fills them from the
 * ad. Showing the dialog records an impression. Tapping the promote area notifies the listener,
 * opens the ad's URL and records a click, and tapping exit notifies the listener; both taps then
 * dismiss the dialog.
 */
package com.cc.promote;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralavia.videodownloaderforinstagram.R;
import com.cc.promote.analytics.PromoteTracker;
import com.cc.promote.model.AdInfo;
import com.cc.promote.stats.PromoteStats;

import java.io.File;

public class ExitDialog extends DialogFragment implements View.OnClickListener {


    private int style;

    /**
     * Callbacks for the host: onPromote receives the promoted ad's id before its URL is opened,
     * and onExit fires when the exit button is tapped; the listener may be null because both calls
     * are null-checked.
     */
    public interface ExitListener {
        void onExit();

        void onPromote(String id);

    }

    ;

    private ExitListener listener;
    private AdInfo adInfo;
    private Context context;


    private ImageView iconView;
    private TextView descriptionView, appNameView, downloadView;
    private TextView exitButton;
    private LinearLayout ratingLayout, promoteLayout;

    /**
     * The dialog for one promoted app; style 1 selects the black layout.
     */
    public static ExitDialog newInstance(Context context, AdInfo adInfo, int style, ExitListener listener) {
        // The values are set on the fields directly rather than through an arguments Bundle.
        ExitDialog dialog = new ExitDialog();
        dialog.context = context;
        dialog.adInfo = adInfo;
        dialog.style = style;
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any style other than 1 falls back to the white layout.
        View view = LayoutInflater.from(getActivity()).inflate(style == 1 ? R.layout.exit_black : R.layout.exit_white, container);
        bindViews(view);
        populate();

        getDialog().getWindow().setBackgroundDrawableResource(R.color.no_color);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    private void bindViews(View view) {

        iconView = view.findViewById(R.id.app_icon);
        appNameView = view.findViewById(R.id.app_name);
        downloadView = view.findViewById(R.id.download);
        descriptionView = view.findViewById(R.id.description);
        exitButton = view.findViewById(R.id.btn_exit);
        promoteLayout = view.findViewById(R.id.promote_layout);
        ratingLayout = view.findViewById(R.id.rate_layout);


    }

    /**
     * Every step runs inside one NullPointerException guard, so a missing view or null ad field
     * stops the remaining steps and leaves the dialog partly filled without failing.
     */
    public void populate() {
        try {
            promoteLayout.setOnClickListener(this);
            exitButton.setOnClickListener(this);
            appNameView.setText(adInfo.appName);
            downloadView.setText(adInfo.downloads + " " + getString(R.string.download));
            descriptionView.setText(adInfo.description);
            iconView.setImageURI(Uri.fromFile(new File(adInfo.iconPath)));


            // rating counts half stars: for rating 7, 7 / 2 gives three full stars and 7 % 2 == 1
            // adds one half star, so 3.5 stars show. Stars are appended to ratingLayout, so a
            // second call to populate adds another set.
            int starNumber = adInfo.rating / 2;
            for (int i = 0; i < starNumber; i++) {
                ImageView starView = new ImageView(getActivity());
                ViewGroup.LayoutParams starParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                starView.setLayoutParams(starParams);
                starView.setImageResource(R.drawable.icon_star);
                ratingLayout.addView(starView);
            }

            // half star
            if (adInfo.rating % 2 != 0) {
                ImageView halfStarView = new ImageView(getActivity());
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                halfStarView.setLayoutParams(params);
                halfStarView.setImageResource(R.drawable.icon_halfstar);
                ratingLayout.addView(halfStarView);

            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }


    }


    /**
     * Any exception thrown by dismiss is printed and dropped, so a click handler never throws from
     * here.
     */
    private void dismissSafely() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.promote_layout) {
            if (adInfo != null) {
                if (listener != null) {
                    listener.onPromote(adInfo.id);
                }

                // The first attempt pins the intent to the com.android.vending store package. If
                // starting it throws, the catch retries with the same URI and no package, so any
                // app that handles the URI can open it.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(adInfo.url));
                    intent.setPackage("com.android.vending");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(adInfo.url));
                    startActivity(intent);
                }
                // Tracking and stats run only after the open attempt and only when an ad is
                // present, but the dialog is dismissed even when adInfo is null.
                PromoteTracker.getInstance().trackClick(context, adInfo.id, "\u9000\u51fa\u63a8\u5e7f");
                PromoteStats.record(context, adInfo.id, 0);
            }
            dismissSafely();
        } else if (id == R.id.btn_exit) {
            if (listener != null) {
                listener.onExit();
            }
            dismissSafely();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The impression is recorded after super.show and inside its own catch, so a tracking
        // failure cannot stop the dialog from showing; without a context or ad, nothing is
        // tracked.
        super.show(manager, tag);
        try {
            if (context != null && adInfo != null) {
                PromoteTracker.getInstance().trackImpression(context, adInfo.id, "\u9000\u51fa\u63a8\u5e7f");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
