/*
 * Turns integer message codes into updates of the host fragment's download card, progress views,
 * URL field and toasts, running each one on the handler's looper thread. The page callbacks send
 * codes 2, 10, 11 and 14 for failures, and code 1 after a private-page parse succeeds. Every case
 * reads or changes fields the host fragment holds, such as htmlVo, the thumbnail and title views,
 * and activityRef. Code 1 reads htmlVo's type, title, image path and URL, so htmlVo must be filled
 * before that code arrives. Codes 2, 3, 4, 5, 12, 13 and 14 each start with host.cancelAll.
 */
package com.dralavia.videodownloaderforinstagram.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.util.EventLogger;
import com.dralavia.videodownloaderforinstagram.util.FileNameUtil;
import com.dralavia.videodownloaderforinstagram.util.RemoteConfig;
import com.dralavia.videodownloaderforinstagram.util.ToastUtil;
import com.dralavia.videodownloaderforinstagram.util.UserLoginManager;
import com.dralavia.videodownloaderforinstagram.vo.Note;
import com.dralavia.videodownloaderforinstagram.vo.User;

import java.io.File;

import unnamed.ErrorReporter;

class DownloadFragmentHandler extends Handler {
    final SmallDownloadFragment host;

    DownloadFragmentHandler(SmallDownloadFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        // Every case reaches the fragment's views or its getString and getResources, which throw
        // IllegalStateException once the fragment is detached, so a message that arrives after
        // detaching is dropped here.
        if (!host.isAdded()) return;
        // Code 1 fills the result card, 2 only stops progress, 3, 4, 5, 13 and 14 add a toast, 8
        // scrolls, 10 shows a snackbar and 11 handles a 404. Codes with no case below are ignored.
        switch (message.what) {
            case 1:
                if (!host.isAdded()) return;
                // A version code that differs from the stored lastVersionCode hides the how-to
                // card; an equal code leaves the card as it is.
                int versionCode = FileNameUtil.getVersionCode(host.activityRef.get());
                if (host.lastVersionCode != versionCode) {
                    host.hideHowto();
                }

                // The day or night placeholder, chosen by the user's night-mode setting, serves as
                // both placeholder and error image for most thumbnail loads below.
                int placeholder = R.drawable.ic_bt_placeholder_thumb;
                if (User.getInstance(host.activityRef.get()).isNightMode()) {
                    placeholder = R.drawable.ic_bt_placeholder_thumb_night_mode;
                }
                host.check_tv.setVisibility(View.VISIBLE);
                // The thumbnail is reset to the placeholder first, so the previous result's image
                // does not stay visible while the new one loads.
                if (host.img_thumb != null) {
                    host.img_thumb.setImageResource(placeholder);
                }
                // INVISIBLE rather than GONE keeps the done icon's space in the layout, so the
                // card does not shift when the icon appears.
                if (host.allFilesExist()) {
                    host.ic_done.setVisibility(View.VISIBLE);
                } else {
                    host.ic_done.setVisibility(View.INVISIBLE);
                }

                String pathTemp;
                String urlTemp;
                // For type 8 the thumbnail source is tried in this order: the first note's local
                // file, then the note's image URL, then the local file at htmlVo's image path,
                // then htmlVo.imageUrl. For example, a note whose file is missing but whose URL is
                // set loads from that URL.
                if (host.htmlVo.getType() == 8) {
                    if (host.htmlVo.noteArray.size() > 0) {
                        Note note = host.htmlVo.noteArray.get(0);
                        // A video note uses its video file as the local source; in both branches
                        // the note's image URL is the remote fallback.
                        if (note.isVideo()) {
                            pathTemp = note.getVideoPath(host.activityRef.get());
                            urlTemp = note.getImageUrl();
                        } else {
                            pathTemp = note.getImagePath(host.activityRef.get());
                            urlTemp = note.getImageUrl();
                        }
                        Log.d("YCT", "0320_9>>>>>>>>pathTemp=" + pathTemp);
                        Log.d("YCT", "0320_9>>>>>>>>urlTemp=" + urlTemp);
                        // An empty local path skips the file check and goes straight to the URL
                        // branch below.
                        if (!TextUtils.isEmpty(pathTemp)) {
                            File thumbFile = new File(pathTemp);
                            if (thumbFile.exists()) {
                                // activityRef must hold an Activity here, or the cast throws
                                // ClassCastException.
                                Glide.with(host.activityRef.get())
                                        .load(thumbFile)
                                        .placeholder(placeholder)
                                        .error(placeholder)
                                        .into(host.img_thumb);
                            } else {
                                if (!TextUtils.isEmpty(urlTemp)) {
                                    Glide.with(host.activityRef.get())
                                            .load(urlTemp)
                                            .placeholder(placeholder)
                                            .error(placeholder)
                                            .into(host.img_thumb);
                                } else {
                                    // When neither the note's file nor its URL is usable, the
                                    // lookup falls back to htmlVo's own image file and then to its
                                    // imageUrl.
                                    thumbFile = new File(host.htmlVo.getImagePath(host.activityRef.get()));
                                    if (thumbFile.exists()) {
                                        Glide.with(host.getContext())
                                                .load(thumbFile)
                                                .placeholder(placeholder)
                                                .error(placeholder)
                                                .into(host.img_thumb);
                                    } else {
                                        Glide.with(host.getContext())
                                                .load(host.htmlVo.imageUrl)
                                                .placeholder(placeholder)
                                                .error(placeholder)
                                                .into(host.img_thumb);
                                    }
                                }
                            }
                        } else if (!TextUtils.isEmpty(urlTemp)) {
                            Glide.with(host.activityRef.get())
                                    .load(urlTemp)
                                    .placeholder(placeholder)
                                    .error(placeholder)
                                    .into(host.img_thumb);
                        } else {
                            File thumbFile = new File(host.htmlVo.getImagePath(host.activityRef.get()));
                            if (thumbFile.exists()) {
                                Glide.with(host.getContext())
                                        .load(thumbFile)
                                        .placeholder(placeholder)
                                        .error(placeholder)
                                        .into(host.img_thumb);
                            } else {
                                Glide.with(host.getContext())
                                        .load(host.htmlVo.imageUrl)
                                        .placeholder(placeholder)
                                        .error(placeholder)
                                        .into(host.img_thumb);
                            }
                        }
                    } else {
                        // A type 8 result with an empty note list uses only htmlVo's image file or
                        // its URL.
                        File thumbFile = new File(host.htmlVo.getImagePath(host.activityRef.get()));
                        if (thumbFile.exists()) {
                            Glide.with(host.getContext())
                                    .load(thumbFile)
                                    .placeholder(placeholder)
                                    .error(placeholder)
                                    .into(host.img_thumb);
                        } else {
                            Glide.with(host.getContext())
                                    .load(host.htmlVo.imageUrl)
                                    .placeholder(placeholder)
                                    .error(placeholder)
                                    .into(host.img_thumb);
                        }
                    }
                } else {
                    // Other types skip notes: htmlVo's local image wins when it exists, otherwise
                    // its imageUrl is loaded. The local-file load here sets no placeholder or
                    // error drawable.
                    File thumbFile = new File(host.htmlVo.getImagePath(host.activityRef.get()));
                    if (thumbFile.exists()) {
                        Glide.with(host.getContext())
                                .load(thumbFile)
                                .into(host.img_thumb);
                    } else {
                        Glide.with(host.getContext())
                                .load(host.htmlVo.imageUrl)
                                .placeholder(placeholder)
                                .error(placeholder)
                                .into(host.img_thumb);
                    }
                }
                host.tx_title.setVisibility(View.VISIBLE);
                host.tx_title.setText(host.htmlVo.title);

                // The uploader row shows only when the remote-config flag is on and a profile
                // picture URL is present; otherwise GONE removes its space from the layout.
                if (RemoteConfig.isEnableShowName2(host.getContext()) && !TextUtils.isEmpty(host.htmlVo.profile_pic_url)) {
                    host.img_logo.setVisibility(View.VISIBLE);
                    host.tx_title2.setVisibility(View.VISIBLE);
                    host.tx_title2.setText(host.htmlVo.username);
                    // dontAnimate stops Glide's cross-fade on the avatar, and the default-user
                    // drawable covers both loading and failure.
                    Glide.with(host.getContext()).load(host.htmlVo.profile_pic_url).dontAnimate().placeholder(R.drawable.ic_default_user).error(R.drawable.ic_default_user).into(host.img_logo);
                } else {
                    host.img_logo.setVisibility(View.GONE);
                    host.tx_title2.setVisibility(View.GONE);
                }

                host.ensureHtmlVo();
                host.cancelAll();
                host.hideCardDelayed();
                // Title styling follows the same flag: off gives three lines, on gives two lines
                // at 14sp in plain sans-serif. Any exception is printed and reported instead of
                // ending handleMessage.
                try {
                    if (host.tx_title != null) {
                        if (!RemoteConfig.isEnableShowName2(host.getContext())) {
                            host.tx_title.setMaxLines(3);
                        } else {
                            host.tx_title.setMaxLines(2);
                            host.tx_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            host.tx_title.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorReporter.getInstance().report(host.getContext(), e);
                }
                break;
            // Both page callbacks send code 2 before any other failure code, so a later 10, 11 or
            // 14 finds progress already stopped.
            case 2:
                host.cancelAll();
                host.mPauseAndroidOreo.setVisibility(View.GONE);
                break;
            // Code 3 also restores the URL field's text color to text_profile_title_color before
            // its toast.
            case 3:
                host.cancelAll();
                host.mPauseAndroidOreo.setVisibility(View.GONE);
                host.edittext_url.setTextColor(host.getResources().getColor(R.color.text_profile_title_color));
                ToastUtil.show(host.activityRef.get().getApplicationContext(), host.getString(R.string.no_network_error), Toast.LENGTH_SHORT);
                break;
            // Codes 4 and 5 hide mPauseAndroidOreo only when htmlVo's type is 0 or 1 respectively;
            // for any other type the view stays as it was.
            case 4:
                host.cancelAll();
                if (host.htmlVo.getType() == 0) {
                    host.mPauseAndroidOreo.setVisibility(View.GONE);
                }
                ToastUtil.show(host.activityRef.get().getApplicationContext(), host.getString(R.string.unknow_file), Toast.LENGTH_SHORT);
                break;
            case 5:
                host.cancelAll();
                if (host.htmlVo.getType() == 1) {
                    host.mPauseAndroidOreo.setVisibility(View.GONE);
                }
                ToastUtil.show(host.activityRef.get().getApplicationContext(), host.getString(R.string.copy_url_error), Toast.LENGTH_SHORT);
                break;
            // Code 8 drops focus from the URL field and scrolls InsVideoDownloader to 146 dp,
            // converted to pixels for the screen density.
            case 8:
                host.edittext_url.clearFocus();
                host.InsVideoDownloader.smoothScrollTo(0, FileNameUtil.dpToPx(host.activityRef.get(), 146.0F));
                break;
            // The snackbar is anchored on tx_download. If Snackbar.make finds no suitable parent
            // it throws IllegalArgumentException, and a short toast with the same text is tried
            // instead; if that also fails, both exceptions are only logged.
            case 10: {
                try {
                    String info = host.getString(R.string.network_error);
                    Snackbar snackbar = Snackbar.make(host.tx_download, info, Snackbar.LENGTH_LONG);
                    snackbar.setAction(host.getString(R.string.tiao_guo), new SnackbarActionListener(this));
                    snackbar.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    EventLogger.logException(host.getActivity(), "DownloadFragment/snackBar", e, false);
                    try {
                        String info = host.getString(R.string.network_error);
                        ToastUtil.show(host.activityRef.get().getApplicationContext(), info, Toast.LENGTH_SHORT);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        EventLogger.logException(host.getActivity(), "DownloadFragment/toast network error", e2, false);
                    }
                }
                break;
            }
            // A "404" body: a private link opens the login prompt, any other link gets the
            // not-found toast, as the callbacks do for a 404 error.
            case 11: {
                // The URL is read from the edit text when the message is handled, not taken from
                // the request. An edit made while the page loaded therefore changes which branch
                // runs.
                String url = host.edittext_url.getText().toString();
                if (UserLoginManager.isPrivateTopicLink(host.activityRef.get(), url)) {
                    UserLoginManager.openLoginRemind(host.activityRef.get(), url);
                } else {
                    ToastUtil.show(host.activityRef.get().getApplicationContext(), host.getString(R.string.toast_msg_404), Toast.LENGTH_LONG);
                }
                break;
            }
            // Code 12 does the same resets as code 3 but shows no toast.
            case 12:
                host.cancelAll();
                host.mPauseAndroidOreo.setVisibility(View.GONE);
                host.edittext_url.setTextColor(host.getResources().getColor(R.color.text_profile_title_color));
                break;
            // Code 13 adds a toast whose format argument is the duplicated_file_name string.
            case 13: {
                host.cancelAll();
                host.mPauseAndroidOreo.setVisibility(View.GONE);
                host.edittext_url.setTextColor(host.getResources().getColor(R.color.text_profile_title_color));
                String info = host.getString(R.string.download_fail_file_exists, host.getString(R.string.duplicated_file_name));
                ToastUtil.show(host.activityRef.get().getApplicationContext(), info, Toast.LENGTH_SHORT);
                break;
            }
            // Code 14 leaves mPauseAndroidOreo and the URL color unchanged, unlike codes 3, 12 and
            // 13.
            case 14:
                host.cancelAll();
                ToastUtil.show(host.activityRef.get().getApplicationContext(), host.getString(R.string.dead_link_message), Toast.LENGTH_SHORT);
                break;
        }
    }
}
