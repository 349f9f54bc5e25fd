/*
 * Base for fragments that parse a post page into htmlVo and then open or fetch its media.
 * parseHtml fills htmlVo from HtmlParser and reports whether an image URL came back. touchThumb
 * opens the saved image, video or multi-item post when its files exist. Otherwise it queues a type
 * 6 download task, unless DownloadChecker already has a record, in which case it opens the content
 * through DownloadHelper. Subclasses supply findViews, loadAfterDelay and onContentUsed, and every
 * helper reads the activity held in activityRef.
 */
package com.dralavia.videodownloaderforinstagram.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.activity.ImagePreActivity;
import com.dralavia.videodownloaderforinstagram.activity.MultiPreActivity;
import com.dralavia.videodownloaderforinstagram.base.BaseFragment;
import com.dralavia.videodownloaderforinstagram.util.DownloadHelper;
import com.dralavia.videodownloaderforinstagram.util.EventLogger;
import com.dralavia.videodownloaderforinstagram.util.DebugLogger;
import com.dralavia.videodownloaderforinstagram.util.FileNameUtil;
import com.dralavia.videodownloaderforinstagram.util.ToastUtil;
import com.dralavia.videodownloaderforinstagram.vo.HistoryVo;
import com.dralavia.videodownloaderforinstagram.vo.HtmlVo;
import com.dralavia.videodownloaderforinstagram.vo.Note;
import com.dralavia.videodownloaderforinstagram.vo.User;

import java.io.File;
import java.lang.ref.WeakReference;

import unnamed.DownloadChecker;
import unnamed.DownloadManager;
import unnamed.DownloadTask;
import unnamed.HtmlParser;

public abstract class BaseParseFragment extends BaseFragment {

    /**
     * touchThumb, allFilesExist, openContent and the path helpers all dereference this, so
     * parseHtml must have set it first.
     */
    public HtmlVo htmlVo;


    /**
     * touchThumb calls onContentUsed only when passed maxMode (2). defaultMode (1) opens the same
     * content without that call.
     */
    protected final int defaultMode = 1;
    protected final int maxMode = 2;

    public BaseParseFragment() {

    }

    /**
     * Views are looked up here, after the view exists and before BaseFragment runs initViews.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
    }

    public abstract void findViews();

    protected abstract void loadAfterDelay();

    public boolean parseHtml(String text, String url){
        htmlVo = null;
        htmlVo = new HtmlVo();
        boolean parseSucccess=false;
        // The parser's result replaces htmlVo, so even a failed parse overwrites whatever content
        // was held before.
        htmlVo = HtmlParser.parse(activityRef.get(), text, url);
        // parseType 1 is an expired link and shows a toast, 9 is a parse failure that is only
        // logged, and any other value counts as success.
        switch (htmlVo.parseType) {
            case 1:
                EventLogger.logEvent(activityRef.get(), "解析story第二步", "过期链接");
                showExpiredToast();
                break;
            case 9:
                EventLogger.logEvent(activityRef.get(), "解析story第二步", "解析异常");
                DebugLogger.log(activityRef.get(), "frag解析story第二步异常，url=" + text);
                break;
            default:
                parseSucccess=true;
                EventLogger.logEvent(activityRef.get(), "解析story第二步", "解析正常并进入下载");
                break;
        }
        // Success also needs a non-empty imageUrl. For example, a default parseType with an empty
        // imageUrl returns false, and parseType 1 returns false whatever the URL.
        return parseSucccess&&htmlVo != null && !TextUtils.isEmpty(htmlVo.imageUrl);
    }


    /**
     * Acts on the type of the last parsed htmlVo. onContentUsed runs only for maxMode, and only
     * when the content was opened from files already on disk, not when a task is queued or
     * openContent is used.
     */
    public void touchThumb(int mode) {
        DebugLogger.log(activityRef.get(), "0330>>>>>touchThumb url=" + htmlVo.url);
        Log.d("YCT","0330>>>>>touchThumb url=" + htmlVo.url);
        // Type 0 takes the image path, 1 the video path and 8 the multi-item path; any other type
        // does nothing.
        switch (htmlVo.getType()) {
            case 0:

                String imageFilePath = htmlVo.getImagePath(activityRef.get());
                DebugLogger.log(activityRef.get(), "0330>>>>>touchThumb imagePath=" + imageFilePath);
                Log.d("YCT","0330>>>>>touchThumb imagePath=" + imageFilePath);
                File imageFile = new File(imageFilePath);
                // An existing file opens in ImagePreActivity. A missing file either queues a fresh
                // check or opens whatever DownloadHelper resolves from the record.
                if (imageFile.exists()) {


                    Intent intent = new Intent(activityRef.get(), ImagePreActivity.class);
                    intent.putExtra("fileInfo", DownloadHelper.buildFileInfo(getActivity(),toHistoryVo(htmlVo)));
                    activityRef.get().startActivity(intent);
                    if (mode == maxMode) {
                        onContentUsed();
                    }
                } else {
                    // With no DownloadChecker record for the URL, a type 6 task stamped with the
                    // current time is queued in DownloadManager. With a record, openContent hands
                    // the built file info to DownloadHelper instead.
                    if(!DownloadChecker.getInstance().hasRecord(activityRef.get(), htmlVo.url)) {
                        DebugLogger.log(getContext(), "0312>>>>>>11>>首页点击重新检测 url="+htmlVo.url);
                        DownloadTask task = new DownloadTask();
                        task.setType(6);
                        task.setTime(System.currentTimeMillis());
                        task.setUrl(htmlVo.url);
                        DownloadManager.getInstance(getContext()).addTask(task);
                    }else {
                        openContent();
                    }

                }


                break;
            case 1:

                String videoFilePath = htmlVo.getVideoPath(activityRef.get());
                DebugLogger.log(activityRef.get(), "0330>>>>>touchThumb videoPath=" + videoFilePath);
                Log.d("YCT","0330>>>>>touchThumb videoPath=" + videoFilePath);
                File videoFile = new File(videoFilePath);
                if (videoFile.exists()) {


                    // Videos go to FileNameUtil.playVideo with the same file info, rather than to
                    // an activity started here.
                    FileNameUtil.playVideo(activityRef.get(), DownloadHelper.buildFileInfo(getActivity(),toHistoryVo(htmlVo)));
                    if (mode == maxMode) {
                        onContentUsed();
                    }
                } else {
                    // Same rule as the image branch: queue a type 6 task when no record exists,
                    // otherwise open through DownloadHelper.
                    if(!DownloadChecker.getInstance().hasRecord(activityRef.get(), htmlVo.url)) {
                        DebugLogger.log(getContext(), "0312>>>>>>11>>首页点击重新检测 url="+htmlVo.url);
                        DownloadTask task = new DownloadTask();
                        task.setType(6);
                        task.setTime(System.currentTimeMillis());
                        task.setUrl(htmlVo.url);
                        DownloadManager.getInstance(getContext()).addTask(task);
                    }else {
                        openContent();
                    }
                }

                break;
            case 8:
                // A multi-item post opens only when allFilesExist finds every item's file on disk;
                // one missing item sends it to the record check below.
                if(allFilesExist()) {
                    Intent multiPreIntent = new Intent(activityRef.get(), MultiPreActivity.class);
                    multiPreIntent.putExtra("fileInfo", DownloadHelper.buildFileInfo(getActivity(),toHistoryVo(htmlVo)));
                    // Started through the fragment's own startActivity, while the image branch
                    // starts through activityRef.
                    startActivity(multiPreIntent);
                    if (mode == maxMode) {
                        onContentUsed();
                    }
                }else {
                    if(!DownloadChecker.getInstance().hasRecord(activityRef.get(), htmlVo.url)) {
                        Log.d("YCT","0114>>>>>>INSTAGET_MULTIPLE>>>false");
                        DebugLogger.log(getContext(), "0312>>>>>>11>>首页点击重新检测 url="+htmlVo.url);
                        DownloadTask task = new DownloadTask();
                        task.setType(6);
                        task.setTime(System.currentTimeMillis());
                        task.setUrl(htmlVo.url);
                        DownloadManager.getInstance(getContext()).addTask(task);
                    }else {
                        openContent();
                    }
                }
                break;
            default:
                break;
        }
    }

    protected void clearParseCache() {
        HtmlParser.clearCache(activityRef.get());
    }


    /**
     * Blocks no URL here; a subclass can override it to return true.
     */
    protected boolean isBlockedUrl(String url) {
        return false;
    }

    /**
     * Opens through DownloadHelper with file info built from htmlVo, without first checking that
     * the file exists.
     */
    protected void openContent() {
        DownloadHelper.openFile(getContext(), DownloadHelper.buildFileInfo(getActivity(), toHistoryVo(htmlVo)));
    }

    /**
     * Types 0 and 1 check their single image or video path. Type 8 returns false at the first
     * missing item and true when all exist, which includes an empty noteArray. For example, three
     * notes with the second missing return false after two checks. Any other type counts as
     * present.
     */
    public boolean allFilesExist() {
        switch (htmlVo.getType()) {
            case 0:
                if (new File(htmlVo.getImagePath(activityRef.get())).exists()) {
                    return true;
                }
                break;
            case 1:
                if (new File(htmlVo.getVideoPath(activityRef.get())).exists()) {
                    return true;
                }
                break;
            case 8:
                for (Note note : htmlVo.noteArray) {
                    // Each note is checked at its video path when it is a video and at its image
                    // path otherwise.
                    File noteFile = new File(note.isVideo() ? note.getVideoPath(getContext()) : note.getImagePath(getContext()));
                    if (!noteFile.exists()) {
                        return false;
                    }
                }
                return true;
            default:
                return true;
        }
        // Reached only when the type 0 or type 1 file is missing.
        return false;
    }

    /**
     * Called by touchThumb after maxMode content has been opened from files on disk.
     */
    protected abstract void onContentUsed();

    /**
     * Each toast helper takes both the string and the application context from the activity in
     * activityRef, so that activity must still be held when it runs.
     */
    protected void showErrorToast() {
        ToastUtil.show(new WeakReference<Context>(activityRef.get()).get().getApplicationContext()
                , activityRef.get().getString(R.string.toast_error), Toast.LENGTH_SHORT);
    }

    protected void showExpiredToast() {
        ToastUtil.show(new WeakReference<Context>(activityRef.get()).get().getApplicationContext()
                , activityRef.get().getString(R.string.toast_expired), Toast.LENGTH_SHORT);
    }
    public void showToast() {
        ToastUtil.show(new WeakReference<Context>(activityRef.get()).get().getApplicationContext()
                , activityRef.get().getString(R.string.parsing_error), Toast.LENGTH_SHORT);
    }

    protected void showNoNetworkToast() {
        ToastUtil.show(new WeakReference<Context>(activityRef.get()).get().getApplicationContext()
                , activityRef.get().getString(R.string.no_network), Toast.LENGTH_SHORT);
    }

    /**
     * Copies htmlVo into a HistoryVo. Username, profile picture URL and beginDir go into backStr1,
     * backStr2 and backStr6.
     */
    protected HistoryVo toHistoryVo(HtmlVo htmlVo) {
        HistoryVo historyVo = new HistoryVo();
        historyVo.setUrl(htmlVo.url);
        historyVo.setImgUrl(htmlVo.imageUrl);
        historyVo.setVideoUrl(htmlVo.videoUrl);
        historyVo.setTitle(htmlVo.title);
        historyVo.setHashTags(htmlVo.hashTag);
        historyVo.setResLink(htmlVo.resLink);
        historyVo.setType(htmlVo.getType());
        historyVo.setFileName(htmlVo.fileName);
        historyVo.setBackStr1(htmlVo.username);
        historyVo.setBackStr2(htmlVo.profile_pic_url);
        historyVo.setBackStr6(htmlVo.beginDir);
        return historyVo;
    }

    /**
     * True when the link cannot be fetched now because there is no network.
     */
    protected boolean checkUrl(String url) {
        return !DownloadHelper.isNetworkConnected();
    }

    /**
     * Returns before any getString call when the fragment is not added, because getString needs an
     * attached context and would throw otherwise.
     */
    protected void showDownloadPath(TextView path_tv) {
        if (!isAdded()) {
            return;
        }
        if (path_tv != null) {
            // With no new download path, "download" in the gallery text is replaced by the
            // download dir, or the text is left unchanged when that is also empty. With a new
            // path, "InstaSave/download" is replaced by it; for example, "Movies/Insta" turns
            // ".../InstaSave/download" into ".../Movies/Insta".
            if (TextUtils.isEmpty(User.getInstance(getContext()).getNewDownloadPath())) {
                if (!TextUtils.isEmpty(User.getInstance(getContext()).getDownloadDir())) {
                    path_tv.setText(getString(R.string.gallery).replace("download", User.getInstance(getContext()).getDownloadDir()));
                }
            }else {
                path_tv.setText(getString(R.string.gallery).replace("InstaSave/download",User.getInstance(getContext())
                        .getNewDownloadPath()));
            }

        }
    }

}
