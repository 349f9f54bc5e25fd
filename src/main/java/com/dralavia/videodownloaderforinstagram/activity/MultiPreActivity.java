/*
 * Shows a multi-item post as swipeable pages. initData reads the parent FileInfo from the
 * "fileInfo" intent extra and turns each entry of its noteArray into a child FileInfo and an
 * ImagePreviewFragment, then hands the fragments to a PageAdapter on the view pager. The page
 * counter starts at "1/N", currentFileInfo starts at the first child, and a
 * MultiPreOnPageChangeListener handles later swipes. The activity registers on the EventBus in
 * initData and unregisters in onDestroy. It closes itself on a FinishEvent, or on a
 * DownloadDeletedEvent that names the parent post's download link.
 */
package com.dralavia.videodownloaderforinstagram.activity;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.base.BasePreActivity;
import com.dralavia.videodownloaderforinstagram.fragment.ImagePreviewFragment;
import com.dralavia.videodownloaderforinstagram.myview.MyViewPager;
import com.dralavia.videodownloaderforinstagram.util.EventLogger;
import com.dralavia.videodownloaderforinstagram.vo.FileInfo;
import com.dralavia.videodownloaderforinstagram.vo.Note;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.DownloadDeletedEvent;
import unnamed.FinishEvent;
import unnamed.PageAdapter;

public class MultiPreActivity extends BasePreActivity {
    /**
     * Running page index passed to each new fragment; after initData it equals the number of
     * notes.
     */
    private int currentIndex = 0;
    ArrayList<FileInfo> fileInfos = new ArrayList<>();
    TextView pageIndexText;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private MyViewPager viewPager;

    /**
     * Parent post from the intent, kept so deletion events can be matched against its download
     * link.
     */
    private FileInfo fileInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pre_multi;
    }

    @Override
    public String getTitleText() {
        return "多图查看页面";
    }

    @Override
    public void initViews() {
        viewPager = findViewById(R.id.preview_vp);
        pageIndexText = findViewById(R.id.page_index_text);
    }

    @Override
    public void initData() {
        super.initData();

        // The guard keeps a repeated initData from registering twice, which EventBus rejects with
        // an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


        fileInfo = (FileInfo) getIntent().getSerializableExtra("fileInfo");
        // Without the parent there is nothing to page through, so the missing extra is logged and
        // the screen closes before any view is filled.
        if (fileInfo == null) {
            EventLogger.sendEvent(MultiPreActivity.this, "查看预览参数为null","查看多资源");
            finish();
            return;
        }

        // One page per note, each carrying the shared metadata of the parent post
        for (Note note : fileInfo.noteArray) {
            // This local shadows the field, so every this.fileInfo read below refers to the parent
            // post, not to the child being built.
            FileInfo fileInfo = new FileInfo();
            if (note.isVideo()) {
                fileInfo.setFilePath(note.getVideoPath(this));
            } else {
                fileInfo.setFilePath(note.getImagePath(this));
            }
            fileInfo.setVideoLink(note.getVideoUrl());
            fileInfo.setImageLink(note.getImageUrl());
            // File type 1 marks a video child and 0 an image child, matching the path chosen
            // above.
            fileInfo.setFileType(note.isVideo() ? 1 : 0);
            fileInfo.setDownloadLink(this.fileInfo.getDownloadLink());
            fileInfo.setHashTag(this.fileInfo.getHashTag());
            fileInfo.setTitle(this.fileInfo.getTitle());
            fileInfo.setDate(this.fileInfo.getDate());
            fileInfo.setUsername(this.fileInfo.getUsername());
            fileInfo.setPicUrl(this.fileInfo.getPicUrl());

            fileInfos.add(fileInfo);
            ImagePreviewFragment imagePrefragment = ImagePreviewFragment.newInstance(currentIndex++);
            imagePrefragment.setFileInfo(fileInfo);
            fragments.add(imagePrefragment);
        }

        PageAdapter adapter = new PageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setEnableScroll(true);
        // Keeps up to three pages on each side of the current one alive, so nearby previews stay
        // loaded while swiping.
        viewPager.setOffscreenPageLimit(3);
        // The counter is 1-based, so three notes show "1/3"; get(0) below needs at least one note,
        // because on an empty list it throws IndexOutOfBoundsException.
        pageIndexText.setText("1" + "/" + fileInfos.size());
        currentFileInfo = fileInfos.get(0);

        viewPager.addOnPageChangeListener(new MultiPreOnPageChangeListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops Glide's in-memory bitmap cache, since the previews loaded for this pager are no
        // longer shown.
        Glide.get(this).clearMemory();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishEvent fe) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadDeletedEvent de) {
        String downloadLink = de.downloadLink;
        // An empty link never matches, so only the deletion of this exact parent post closes the
        // viewer.
        if (!TextUtils.isEmpty(downloadLink) && downloadLink.equals(fileInfo.getDownloadLink())) {
            finish();
        }
    }
}
