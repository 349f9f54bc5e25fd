/*
 * Holds one download entry: source links, title, hashtags, media type, progress, a retry budget,
 * cancel and cache flags, a status code from the STATUS_ constants, and the HttpHandler of its
 * request.
 */
package com.dralavia.videodownloaderforinstagram.vo;

import net.tsz.afinal.http.HttpHandler;

public class DownloadTaskVo {
	/**
	 * A new task starts as complete, not as waiting.
	 */
	public int status = STATUS_DOWNLOAD_COMPLETE;
	public static final int STATUS_DOWNLOADING = 10;
	public static final int STATUS_CACHING = 11;
	public static final int STATUS_CACHED = 12;
	public static final int STATUS_DOWNLOAD_COMPLETE = 13;
	public static final int STATUS_WAITING_FOR_DOWNLOAD = 14;
	public static final int STATUS_FAILTURE = 15;

	public String url;
	public String resLink;
	public String mVideoUrl;
	public String imageUrl;
	public String title;
	public String hashTags;

	public HttpHandler httpHandler;
	/**
	 * Starts at MAX_RETRY_TIME, which is 3.
	 */
	public int retryTime = MAX_RETRY_TIME;
	public boolean cancelDownload;
	public boolean isNeedSaveFromCache;

	public int type; // 0-img,1-video
	public int progress;
	public static final int MAX_RETRY_TIME = 3;
	public static final int TYPE_IMG = 0;
	public static final int TYPE_VIDEO = 1;
}
