package com.dralavia.videodownloaderforinstagram.ui.pre;

import android.net.Uri;

import com.dralavia.videodownloaderforinstagram.activity.VideoPreActivity;
import com.inshot.inplayer.bean.VideoPlayListBean;

import java.util.ArrayList;

/**
 * Player started by FileNameUtil with a one-item play list: plays that item's path, the local file
 * or, before it is downloaded, the download link.
 */
public class VideoPlayerActivity extends VideoPreActivity {

    @Override
    protected Uri getVideoUri() {
        ArrayList<VideoPlayListBean> list = getIntent().getParcelableArrayListExtra("hyfaY85R");
        return Uri.parse(list.get(0).path);
    }
}
