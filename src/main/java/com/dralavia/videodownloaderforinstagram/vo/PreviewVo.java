/*
 * Groups the views of one preview item (video view with controller, preview image, round progress
 * bar with its label, placeholder, play icon) with its local image path, media type and click
 * handler, so they travel together.
 */
package com.dralavia.videodownloaderforinstagram.vo;

import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavia.videodownloaderforinstagram.common.MyVideoView;
import com.dralavia.videodownloaderforinstagram.common.RoundProgressBar;

public class PreviewVo {
	public View rootView;
	public MediaController controller;
	public MyVideoView videoView;
	public ImageView preIv;
	public RoundProgressBar progressBar;
	public RelativeLayout progressLy;
	public TextView progressTv;
	public RelativeLayout placeHolderLy;
	public ImageView playIv;
	public String localImgPath;
	public int type;
	public View.OnClickListener clickListener;

}
