/*
 * Shows one image from the FileInfo in a zoomable view, preferring the local file and falling back
 * to a remote link when that file is not on disk.
 */
package com.dralavia.videodownloaderforinstagram.activity;

import com.bumptech.glide.Glide;
import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.base.BasePreActivity;
import com.dralavia.videodownloaderforinstagram.common.ZoomImageView;
import com.dralavia.videodownloaderforinstagram.util.EventLogger;
import com.dralavia.videodownloaderforinstagram.vo.FileInfo;

import java.io.File;

public class ImagePreActivity extends BasePreActivity {

    private ZoomImageView imageView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_pre;
    }

    @Override
    public String getTitleText() {
        return "图片详情页面";
    }

    @Override
    public void initViews() {
        imageView = findViewById(R.id.iv_fullscreen);
    }

    @Override
    public void initData() {
        super.initData();

        // this.fileInfo is read only after super.initData has run; when it is still null nothing
        // is loaded and no event is logged.
        final FileInfo fileInfo = this.fileInfo;
        if (fileInfo == null) {
            return;
        }
        if (new File(fileInfo.getFilePath()).exists()) {
            Glide.with(this).load(fileInfo.getFilePath()).into(imageView);
        } else {
            // Without a local file, type 0 loads the image link and type 3 the download link; any
            // other type leaves the view empty.
            switch (fileInfo.getFileType()) {
                case 0:
                    Glide.with(this).load(fileInfo.getImageLink()).into(imageView);
                    break;
                case 3:
                    Glide.with(this).load(fileInfo.getDownloadLink()).into(imageView);
                    break;
            }
        }

        EventLogger.logEvent(this, "ImagePreActivity", "查看图片", "");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        imageView = null;
        // The view reference is dropped and Glide's memory cache cleared so the full-size bitmap
        // is not kept after the screen closes.
        Glide.get(this).clearMemory();
    }
}
