/*
 * Dispatches taps on the settings list by the tapped Setting's title string resource. The language
 * row opens a single-choice dialog, whose answer goes to LanguageDialogClickListener. The
 * video-cover row toggles and saves the User flag, and the feedback and new-feature rows hand off
 * to helpers. Each handled branch sends an analytics event; rows with any other title do nothing.
 */
package com.dralavia.videodownloaderforinstagram.activity;

import android.view.View;
import android.widget.AdapterView;

import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.ads.Analytics;
import com.dralavia.videodownloaderforinstagram.ads.FeedbackUtil;
import com.dralavia.videodownloaderforinstagram.ads.LanguageUtil;
import com.dralavia.videodownloaderforinstagram.ads.LinkUtils;
import com.dralavia.videodownloaderforinstagram.ads.PrefUtil;
import com.dralavia.videodownloaderforinstagram.common.dialog.ConfirmDialog;
import com.dralavia.videodownloaderforinstagram.vo.Setting;
import com.dralavia.videodownloaderforinstagram.vo.User;

import java.util.ArrayList;

class SettingItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * LanguageDialogClickListener reaches the settings screen through this field.
     */
    final SettingActivity activity;

    /**
     * Holds Setting items in adapter order, so the position i from onItemClick indexes it
     * directly.
     */
    final ArrayList settingList;

    SettingItemClickListener(SettingActivity settingactivity, ArrayList arraylist) {
        activity = settingactivity;
        settingList = arraylist;
    }

    @Override
    public void onItemClick(AdapterView adapterView, final View view, int i, long l) {
        final Setting setting = (Setting) settingList.get(i);
        switch (setting.getTitleId()) {
            case R.string.language_txt: {
                Analytics.sendEvent(activity, "Setting", "\u70B9\u51FBLanguages", "");
                // The saved index preselects the dialog row; it is -1 when no index has been
                // stored.
                int j = PrefUtil.getInt(activity, "langage_index", -1);
                // Any exception while building or showing the dialog is printed and swallowed,
                // leaving the screen unchanged.
                try {
                    (new ConfirmDialog(activity)).setSingleChoiceItems(LanguageUtil.languages, j, new LanguageDialogClickListener(this)).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            case R.string.download_video_cover: {
                Analytics.sendEvent(activity, "Setting", "\u70B9\u51FBdownload setting", "");
                // The flag is flipped and saved first. The row's switch is then set from the
                // stored value, so it matches what was persisted.
                User.getInstance(activity).setDownloadVideoCover(!User.getInstance(activity).isDownloadVideoCover());
                User.getInstance(activity).save(activity);
                setting.setSwitch(User.getInstance(activity).isDownloadVideoCover());

                // The event follows the new state: turning the flag on logs open, turning it off
                // logs close.
                if (User.getInstance(activity).isDownloadVideoCover()) {
                    Analytics.sendEvent(activity, "download cover", "open", "");
                } else {
                    Analytics.sendEvent(activity, "download cover", "close", "");
                }
                // Redraws the list so the changed switch is shown.
                activity.adapter.notifyDataSetChanged();
                break;
            }

            case R.string.nav_feedback: {
                FeedbackUtil.sendFeedback(activity);
                Analytics.sendEvent(activity, "Setting", "\u70B9\u51FB\u53CD\u9988", "");
                break;
            }

            case R.string.request_new_feature: {
                LinkUtils.requestNewFeature(activity);
                Analytics.sendEvent(activity, "Setting", "\u70B9\u51FBrequest new feature", "");
                break;
            }

            default:
                break;
        }
    }
}
