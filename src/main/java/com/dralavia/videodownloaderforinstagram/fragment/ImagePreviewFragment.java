/*
 * Shows one downloaded file passed in through setFileInfo, which must be called before the view is
 * created. File type 0 loads the file path into a zoomable image view. File type 1 reveals the
 * video layout and a thumbnail that opens the file through DownloadHelper when tapped. The
 * thumbnail prefers a cached image built from the image link and begin directory and falls back to
 * the file path. onDestroy drops the view references and clears Glide's memory cache.
 */
package com.dralavia.videodownloaderforinstagram.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.common.ZoomImageView;
import com.dralavia.videodownloaderforinstagram.myview.MyImageView;
import com.dralavia.videodownloaderforinstagram.util.DownloadHelper;
import com.dralavia.videodownloaderforinstagram.util.FileNameUtil;
import com.dralavia.videodownloaderforinstagram.vo.FileInfo;

import java.io.File;

public class ImagePreviewFragment extends Fragment implements View.OnClickListener {
    private ZoomImageView imageView;
    private MyImageView thumbnailView;
    private RelativeLayout videoLayout;
    private LinearLayout bottomBar;
    private FileInfo fileInfo;

    public static ImagePreviewFragment newInstance(int type) {
        ImagePreviewFragment myFragment = new ImagePreviewFragment();

        Bundle bundle = new Bundle();
        // The "index" value is stored in the arguments; the file to show still has to be supplied
        // through setFileInfo.
        bundle.putInt("index", type);
        myFragment.setArguments(bundle);
        return myFragment;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_thumbnail:
                // A tap before a FileInfo is set does nothing.
                if (fileInfo != null) {
                    DownloadHelper.openFile(getContext(), fileInfo);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater_, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater_.inflate(R.layout.fragment_image_preview, null);
        // With no FileInfo set, the host activity is finished and the bare layout is returned.
        if (getActivity() == null || fileInfo == null) {
            getActivity().finish();
            return view;
        }
        imageView = view.findViewById(R.id.iv_image);
        thumbnailView = view.findViewById(R.id.iv_thumbnail);
        videoLayout = view.findViewById(R.id.rl_video);
        bottomBar = view.findViewById(R.id.ll_bottom_bar);
        // Any type other than 0 or 1 leaves the inflated layout as it is.
        switch (fileInfo.getFileType()) {
            case 0:
                Glide.with(getContext()).load(fileInfo.getFilePath()).into(imageView);
                break;
            case 1:
                videoLayout.setVisibility(View.VISIBLE);
                File cacheFile = new File(FileNameUtil.buildImageFilePath(getContext(), fileInfo.getImageLink(), "", fileInfo.getBeginDir()));
                // The cached thumbnail file is used when it exists on disk; otherwise Glide loads
                // the file path itself.
                if (cacheFile.exists()) {
                    Glide.with(getContext()).load(cacheFile).into(thumbnailView);
                } else {
                    Glide.with(getContext()).load(fileInfo.getFilePath()).into(thumbnailView);
                }
                thumbnailView.setOnClickListener(this);
                break;
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        imageView = null;
        thumbnailView = null;
        // Child views of the bottom bar are removed before the reference is dropped.
        if (bottomBar != null) {
            bottomBar.removeAllViews();
        }
        bottomBar = null;
        Glide.get(getContext()).clearMemory();
    }

    /**
     * Must be called before onCreateView, which reads this field to decide what to show.
     */
    public void setFileInfo(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }
}
