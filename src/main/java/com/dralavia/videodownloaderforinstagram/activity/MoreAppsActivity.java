/*
 * Lists promoted apps: five fixed entries, each with package name, icon, title, description and
 * install label, followed by any entries parsed from the JSON array that
 * RemoteConfig.getPromotionApp returns. The combined list feeds a MoreAppsAdapter on the ListView.
 * Clicks on the back view and on list items are handed to MoreAppsCloseListener and
 * MoreAppsItemClickListener, which both receive this activity, and the toolbar home item finishes
 * the screen.
 */
package com.dralavia.videodownloaderforinstagram.activity;

import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.ListView;

import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.base.BaseActivity;
import com.dralavia.videodownloaderforinstagram.util.RemoteConfig;
import com.dralavia.videodownloaderforinstagram.vo.MoreApps;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.MoreAppsAdapter;

public class MoreAppsActivity extends BaseActivity {

    private ListView listView;
    private MoreAppsAdapter adapter;
    /**
     * Filled once in initData and passed to the adapter, with the fixed entries first and the
     * remote ones after them.
     */
    ArrayList<MoreApps> appList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_more_apps;
    }

    @Override
    public void initViews() {
        findViewById(R.id.back).setOnClickListener(new MoreAppsCloseListener(this));
        listView = findViewById(R.id.more_app_list);
    }

    @Override
    public void initData() {

        {
            MoreApps app2 = new MoreApps();
            app2.setPackageName("storysaverforinstagram.storydownloader.instastorysaver");
            app2.setIconDrawableId(R.drawable.save_ic_logo);
            app2.setTitle(getString(R.string.save_instagram_story));
            app2.setDes(getString(R.string.save_insta_stories_with_one_touch));
            app2.setBtn(getString(R.string.all_install));
            appList.add(app2);
        }

        {
            MoreApps app2 = new MoreApps();
            app2.setPackageName("photo.editor.photoeditor.photoeditorpro");
            app2.setIconDrawableId(R.drawable.retouch_ic_logo);
            app2.setTitle(getString(R.string.photo_retouch));
            app2.setDes(getString(R.string.fix_your_camera_mistake));
            app2.setBtn(getString(R.string.all_install));
            appList.add(app2);
        }
        {
            MoreApps app2 = new MoreApps();
            app2.setPackageName("videoeditor.videorecorder.screenrecorder");
            app2.setIconDrawableId(R.drawable.cutvideo_ic_logo);
            app2.setTitle(getString(R.string.video_editor_st));
            app2.setDes(getString(R.string.cut_your_video_by_triming));
            app2.setBtn(getString(R.string.all_install));
            appList.add(app2);
        }

        {
            MoreApps app2 = new MoreApps();
            app2.setPackageName("video.player.videoplayer");
            app2.setIconDrawableId(R.drawable.videoplayer_ic_logo);
            app2.setTitle(getString(R.string.video_player));
            app2.setDes(getString(R.string.play_all_movies));
            app2.setBtn(getString(R.string.all_install));
            appList.add(app2);
        }

        {
            MoreApps app2 = new MoreApps();
            app2.setPackageName("musicplayer.musicapps.music.mp3player");
            app2.setIconDrawableId(R.drawable.mus_ic_logo);
            app2.setTitle(getString(R.string.music_player_st));
            app2.setDes(getString(R.string.play_your_favorite_song));
            app2.setBtn(getString(R.string.all_install));
            appList.add(app2);
        }

        // An empty or missing config string leaves only the five fixed entries.
        String jsonStr = RemoteConfig.getPromotionApp(this);
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONArray jsonArray = new JSONArray(jsonStr);
                // Each element becomes one MoreApps through parseJSONObject; entries parsed before
                // a JSONException stay in the list, and the loop stops at the first element that
                // cannot be read.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject app = jsonArray.getJSONObject(i);
                    MoreApps moreApp = new MoreApps();
                    moreApp.parseJSONObject(app);
                    appList.add(moreApp);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The adapter is built only after both the fixed and the remote entries are in appList, so
        // it receives the complete list.
        adapter = new MoreAppsAdapter(this, appList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new MoreAppsItemClickListener(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Every selection returns true and counts as handled, but only the home item finishes the
        // screen.
        return true;
    }
}
