/*
 * Runs the download screen. A URL can come from typing, a paste, the clipboard, a pending share or
 * a DownloadManager check. checkUrl2 validates it, and onPrivateLink hands it to startDownload,
 * which picks a request path by URL kind: story, highlight or anything else. Each request gets a
 * callback object that holds this fragment, and the parse methods here rebuild the shared htmlVo
 * from page text. The DownloadEvent subscriber compares each file event with htmlVo's expected
 * paths and updates the progress panel, done icon and error layout. findViews must run before
 * initViews, and the listener and EventBus registrations made in initViews are undone in
 * onDestroy.
 */
package com.dralavia.videodownloaderforinstagram.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.dralavia.videodownloaderforinstagram.MainActivity;
import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.common.ActivityState;
import com.dralavia.videodownloaderforinstagram.common.AppState;
import com.dralavia.videodownloaderforinstagram.common.EdittextPaste;
import com.dralavia.videodownloaderforinstagram.common.RoundProgressBar;
import com.dralavia.videodownloaderforinstagram.service.FloatWindowService;
import com.dralavia.videodownloaderforinstagram.ui.base.BaseParseFragment;
import com.dralavia.videodownloaderforinstagram.util.AppPreferences;
import com.dralavia.videodownloaderforinstagram.util.BillingManager;
import com.dralavia.videodownloaderforinstagram.util.DebugLogger;
import com.dralavia.videodownloaderforinstagram.util.DownloadHelper;
import com.dralavia.videodownloaderforinstagram.util.EventLogger;
import com.dralavia.videodownloaderforinstagram.util.FileNameUtil;
import com.dralavia.videodownloaderforinstagram.util.MarketLauncher;
import com.dralavia.videodownloaderforinstagram.util.PageHtmlParser;
import com.dralavia.videodownloaderforinstagram.util.RemoteConfig;
import com.dralavia.videodownloaderforinstagram.util.StoragePermissionHelper;
import com.dralavia.videodownloaderforinstagram.util.ToastUtil;
import com.dralavia.videodownloaderforinstagram.util.UserLoginManager;
import com.dralavia.videodownloaderforinstagram.vo.FileInfo;
import com.dralavia.videodownloaderforinstagram.vo.HistoryVo;
import com.dralavia.videodownloaderforinstagram.vo.HtmlVo;
import com.dralavia.videodownloaderforinstagram.vo.LoginInfo;
import com.dralavia.videodownloaderforinstagram.vo.Note;
import com.dralavia.videodownloaderforinstagram.vo.User;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ActionEvent;
import unnamed.AssetReader;
import unnamed.ClearFocusEvent;
import unnamed.CardAdHolder;
import unnamed.DownloadChecker;
import unnamed.DownloadEvent;
import unnamed.DownloadListener;
import unnamed.DownloadManager;
import unnamed.DownloadResultCallback;
import unnamed.DownloadTask;
import unnamed.HideFacebookEvent;
import unnamed.HtmlParser;
import unnamed.HtmlParser2;
import unnamed.HtmlUpdateEvent;
import unnamed.InvalidateMenuEvent;
import unnamed.LinkHelper;
import unnamed.LoadingHelper;
import unnamed.MainTabEvent;
import unnamed.MenuItemHelper;
import unnamed.ModuleSwitchEvent;
import unnamed.NoNetworkEvent;
import unnamed.NotificationListener;
import unnamed.PasteEvent;
import unnamed.PendingUrlStore;
import unnamed.ProgressListener;
import unnamed.RequestManager;
import unnamed.UrlCheckResult;
import unnamed.UrlUtil;
import unnamed.ViewEvent;

/**
 * Acts as the click handler for its own buttons and as both a download listener and a progress
 * listener of DownloadManager. Several overrides come from BaseParseFragment, whose flow decides
 * when findViews, initViews, openContent and the parse methods run.
 */
public class SmallDownloadFragment extends BaseParseFragment implements View.OnClickListener, DownloadListener, ProgressListener {

    /**
     * Shared by every instance because they are static. In this class both maps are only cleared,
     * which happens after a multi-file (type 8) download completes, so whatever fills them lives
     * outside this class.
     */
    public static Map<String, Long> lastRequestTimes = new HashMap<>();
    public static Map<String, Long> lastCheckTimes = new HashMap<>();
    ScrollView InsVideoDownloader;
    EdittextPaste edittext_url;
    CardView check_tv;
    TextView tx_download;
    ImageView img_thumb;
    ImageView ic_done;
    TextView tx_title;
    CircleImageView img_logo;
    TextView tx_title2;
    RelativeLayout mPauseAndroidOreo;
    private RoundProgressBar round_progress_bar;
    /**
     * Version code stored by AppPreferences at the previous launch. initViews compares it with the
     * installed version code and shows the how-to card when they differ.
     */
    int lastVersionCode;
    /**
     * Set through setCallback. Within this class it is only checked against null inside an
     * onResume log line.
     */
    private NotificationListener listener;
    private LinearLayout bannerContainer;
    private TextView hintView;
    /**
     * Message codes posted to handler, some with a delay. How each code is handled is decided by
     * DownloadFragmentHandler, so a new code must not reuse a value listed here.
     */
    private final int MSG_INIT = 1;
    private final int MSG_SHOW_PROGRESS = 2;
    private final int MSG_PASTE_URL = 3;
    private final int MSG_STORY_IMAGE = 4;
    private final int MSG_VIDEO_PROGRESS = 5;
    private final int MSG_HIDE_CARD = 8;
    private final int MSG_NO_NETWORK = 10;
    private final int MSG_PRIVATE_LINK = 11;
    private final int MSG_RETRY = 12;
    private final int MSG_INVALID_URL = 13;
    private final int MSG_LOAD_FAILED = 14;
    /**
     * Created together with the fragment and used from click handling, event subscribers and
     * hideCardDelayed to hand UI work to the main looper.
     */
    Handler handler = new DownloadFragmentHandler(this);
    /**
     * Item ids for the options menu. onCreateOptionsMenu adds items with them and
     * onOptionsItemSelected matches on them.
     */
    private final int MENU_INSTAGRAM = 1;
    private final int MENU_REMOVE_AD_UNUSED = 2;
    private final int MENU_REMOVE_AD = 3;
    /**
     * Null until showHowto first reveals the how-to card. showHowto and hideHowto use it to choose
     * between showing by ids through DownloadHelper and toggling visibility.
     */
    private View howtoLayout;

    private TextView downloadPathText;
    /**
     * Null until showFacebookCard first reveals the card. The show and hide methods branch on it
     * the same way as howtoLayout.
     */
    private CardView facebookCard;

    private LinearLayout errorLayout;
    private TextView percentText;
    private ImageView errorIcon;

    /**
     * Routes every registered button through one switch on the view id. Most branches end with an
     * EventLogger event naming the download page and the button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Facebook_card:
                EventLogger.log(activityRef.get(), "下载页面", "点击Facebook function 按钮", "");
                // Opens the app whose package name comes from remote config, or leads to
                // installing it when it is missing.
                FileNameUtil.openOrInstallApp(
                        getContext(),
                        RemoteConfig.getFbAppPackageName(getContext()));
                // The guide flag is cleared and saved only once. The HideFacebookEvent posted
                // afterwards reaches this fragment's own subscriber, which hides the card.
                if (User.getInstance(getContext()).isGuideFacebook()) {
                    // 隐藏导航
                    User.getInstance(getContext()).setGuideFacebook(false);
                    User.getInstance(getContext()).save(getContext());
                    org.greenrobot.eventbus.EventBus.getDefault().post(new HideFacebookEvent());
                }
                break;
            case R.id.buttonStart:
                // 主动checkurl
                DebugLogger.log(getContext(), "download fragment check click_on");
                DownloadHelper.hideKeyboard(getContext(), edittext_url);
                // The start button doubles as a how-to button. When its label equals the how-to
                // string, it posts ModuleSwitchEvent(0), which this fragment answers by hiding the
                // card and showing the how-to, and no URL is checked.
                if (TextUtils.equals(tx_download.getText(), getString(R.string.str_how_to))) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new ModuleSwitchEvent(0));
                    EventLogger.log(activityRef.get(), "下载页面", "how to按钮", "");
                    break;
                }
                CharSequence charSequence = edittext_url.getText();
                // Missing text, empty text and the literal text null are all treated as no input
                // and get the error toast.
                if (charSequence == null || charSequence.toString().equals("null")
                        || charSequence.toString().equals("")) {
                    showErrorToast();
                } else if (DownloadManager.getInstance(activityRef.get()).isSupportedUrl(charSequence.toString())) {
                    DownloadTask task = new DownloadTask();
                    task.setType(0);
                    task.setTime(System.currentTimeMillis());
                    task.setUrl(charSequence.toString());
                    DownloadManager.getInstance(activityRef.get()).addTask(task);
                }
                EventLogger.log(activityRef.get(), "下载页面", "checkurl按钮", "");
                break;
            case R.id.paste_clipboard:
                DebugLogger.log(getContext(), "download fragment paste click_on");
                edittext_url.setTextColor(getResources().getColor(R.color.actionsheet_blue));
                // Reads the last link recorded by LinkHelper, not the system clipboard. A
                // supported link is queued, an empty link shows the error toast, and any other
                // link is written into the field and followed by MSG_PASTE_URL.
                String link = LinkHelper.getLastLink(activityRef.get());
                if (DownloadManager.getInstance(activityRef.get()).isSupportedUrl(link)) {
                    DownloadTask task = new DownloadTask();
                    task.setType(0);
                    task.setTime(System.currentTimeMillis());
                    task.setUrl(link);
                    DownloadManager.getInstance(activityRef.get()).addTask(task);
                } else if (TextUtils.isEmpty(link)) {
                    showErrorToast();
                } else {
                    edittext_url.setText(link);
                    handler.sendEmptyMessage(MSG_PASTE_URL);
                }
                EventLogger.log(activityRef.get(), "下载页面", "粘贴按钮", "");
                DownloadHelper.hideKeyboard(getContext(), edittext_url);
                break;
            case R.id.copy:
                // Copies htmlVo.title, so htmlVo must be non-null when the copy button is pressed.
                // ensureHtmlVo in initViews makes sure an empty one exists at start.
                FileNameUtil.copyToClipboard(getActivity(),
                        "content",
                        htmlVo.title);
                // getString needs an attached fragment, so the toast is skipped when detached.
                if (isAdded()) {
                    ToastUtil.show(activityRef.get(), getString(R.string.has_copy), Toast.LENGTH_SHORT);
                }
                EventLogger.log(activityRef.get(), "下载页面", "copyall按钮", "");
                break;
            case R.id.buttonCancel:
                // 取消下载
                com.liulishuo.filedownloader.FileDownloader.getImpl().pauseAll();
                mPauseAndroidOreo.setVisibility(LinearLayout.GONE);
                EventLogger.log(activityRef.get(), "下载页面", "点击取消下载", "");
                break;
            case R.id.img_instagram:
                // Launches Instagram in a new task when the package is installed, and otherwise
                // opens its store page through MarketLauncher.
                if (FileNameUtil.isPackageInstalled(activityRef.get(), "com.instagram.android")) {
                    FileNameUtil.launchAppNewTask(activityRef.get(), "com.instagram.android");
                } else {
                    MarketLauncher.getInstance().openUrl(
                            activityRef.get(),
                            "https://play.google.com/store/apps/details?id=com.instagram.android");
                }
                break;
            case R.id.check_tv:
                // When requestStoragePermission returns false nothing more happens here, and the
                // StateCallback built around this fragment receives the outcome. touchThumb(2)
                // runs only when it returns true.
                if (!StoragePermissionHelper.requestStoragePermission(activityRef.get(), new StateCallback(this))) {
                    break;
                }
                this.touchThumb(2);
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_downloader;
    }

    /**
     * Registers listeners, prepares htmlVo and decides what the screen shows first: the how-to
     * card, a clipboard check, or a card rebuilt from download history.
     */
    @Override
    public void initViews() {
        // Everything below needs the activity, resources and views, so a detached fragment does
        // nothing.
        if (!isAdded()) {
            return;
        }
        Log.d("YCT" , "0330>>>>>>>>>>download fragment initViews");
        DebugLogger.log(getContext(), "0330>>>>>>>>>>download fragment initViews");
        // These two listeners and the EventBus registration are undone in onDestroy. EventBus
        // rejects a second register of the same subscriber, so this method must not run twice
        // without an onDestroy in between.
        DownloadManager.getInstance(activityRef.get()).addDownloadListener(this);
        DownloadManager.getInstance(activityRef.get()).addProgressListener(this);
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        // htmlVo has to exist before the text watcher, the copy button or checkUrl2 read its
        // fields.
        ensureHtmlVo();
        edittext_url.addTextChangedListener(new UrlTextWatcher(this));
        edittext_url.setOnEditorActionListener(new SearchEditorActionListener(this));
        AppPreferences pref = new AppPreferences(activityRef.get());
        lastVersionCode = pref.getVersion();
        int currentVersionCode = FileNameUtil.getVersionCode(activityRef.get());

        // A changed version code means the first launch after an install or an update. In that
        // case the how-to card is shown, the new code is stored, and the pending URL is not looked
        // at on this launch.
        if (lastVersionCode != currentVersionCode) {
            // 第一次使用
            showHowto();
            pref.setVersion(currentVersionCode);
            EventLogger.log(activityRef.get(), "下载页面", "显示howto卡片", "");
        } else {
            // With an unchanged version, the URL held by PendingUrlStore decides the start screen.
            // If it is empty or fails isAvailable, the how-to is shown only while FirstShowHowTo
            // has never been set to 1, which checkUrl2 does.
            String strCLP = PendingUrlStore.getInstance(activityRef.get()).getUrl();
            if (TextUtils.isEmpty(strCLP) || !FileNameUtil.isAvailable(activityRef.get(), strCLP)  //判断剪切板是否有效
            ) {
                DebugLogger.log(getContext(), "download fragment small initViews 检验不成功");
                if (pref.getFirstShowHowTo() != 1) {
                    // 没有显示过how to，则显示
                    showHowto();
                    EventLogger.log(activityRef.get(), "下载页面", "显示howto卡片", "");
                }
            } else {
                // 根据url查询历史记录
                List<HistoryVo> history = DownloadChecker.getInstance().queryHistory(getContext(), strCLP);
                // A valid URL without history is pasted and checked. When the last LinkHelper tag
                // is SHARETO, the method returns early instead, which also skips the hint text at
                // the end.
                if (history == null || history.size() == 0) {
                    Log.d("YCT" , "0330>>>>>>>>>small initViews 剪切板有内容 合法 没有下载过 url=" + strCLP);
                    DebugLogger.log(activityRef.get(), "0330>>>>>>>>>small initViews 剪切板有内容 合法 没有下载过 url=" + strCLP);
                    String tag = LinkHelper.getLastTag(activityRef.get());
                    Log.d("YCT" , "0330>>>>>>>>>small initViews tag=" + tag);
                    DebugLogger.log(activityRef.get(), "0330>>>>>>>>>small initViews tag=" + tag);
                    if ("SHARETO".equals(tag)) {
                        return;
                    }
                    pasteFromClipboard();
                    EventLogger.log(activityRef.get(), "下载页面", "打开app第一次检测剪切板", "");
                } else {
                    // Only the first history record is used, and only types 0, 1 and 8 rebuild
                    // htmlVo from it. Any other type leaves htmlVo as it was and sends no
                    // MSG_INIT.
                    HistoryVo history_old = history.get(0);
                    if (history_old != null && (history_old.getType() == 0
                            || history_old.getType() == 1
                            || history_old.getType() == 8)) {
                        // The record's generic slots map onto the content: BackStr1 to username,
                        // BackStr5 to full name, BackStr2 to profile picture and BackStr6 to
                        // beginDir.
                        htmlVo = new HtmlVo();
                        htmlVo.url = history_old.getUrl();
                        htmlVo.hashTag = history_old.getHashTags();
                        htmlVo.resLink = history_old.getResLink();
                        htmlVo.title = history_old.getTitle();
                        htmlVo.imageUrl = history_old.getImgUrl();
                        htmlVo.username = history_old.getBackStr1();
                        htmlVo.fullname = history_old.getBackStr5();
                        htmlVo.profile_pic_url = history_old.getBackStr2();
                        htmlVo.fileName = history_old.getFileName();
                        htmlVo.beginDir = history_old.getBackStr6();
                        // Type 1 adds the video URL. Type 8 also copies the note list built by
                        // DownloadHelper.buildFileInfo, which the DownloadEvent handler later
                        // walks to match file paths.
                        switch (history_old.getType()) {
                            case 1:
                                htmlVo.videoUrl = history_old.getVideoUrl();
                                break;
                            case 8:
                                FileInfo fileInfo = DownloadHelper.buildFileInfo(getContext(), history_old);
                                htmlVo.videoUrl = history_old.getVideoUrl();
                                htmlVo.noteArray = fileInfo.noteArray;
                                break;
                            default:
                                break;
                        }

                        // When the files are not on disk yet, the cover download starts and
                        // HtmlUpdateEvent is posted. MSG_INIT is sent whether or not the files
                        // exist.
                        boolean flag = DownloadHelper.isDownloaded(getContext(), history_old);
                        if (!flag) {
                            DownloadHelper.autoDownloadCover(getContext(), htmlVo);
                            org.greenrobot.eventbus.EventBus.getDefault().post(new HtmlUpdateEvent());
                        }
                        handler.sendEmptyMessage(MSG_INIT);
                    }
                }
            }
        }
        // Fills the hint2 format string with the feedback string as its argument.
        if (hintView != null) {
            hintView.setText(getContext().getString(R.string.hint2, getContext().getString(R.string.feedback)));
        }
    }

    /**
     * Looks up every view by id and wires the click listeners. It must run before initViews, which
     * uses edittext_url and hintView.
     */
    @Override
    public void findViews() {
        DebugLogger.log(getContext(), "download fragment findView");
        // The running flag is raised here and again in onResume, and lowered in onDestroy.
        FloatWindowService.running = true;
        InsVideoDownloader = (ScrollView) findView(R.id.InsVideoDownloader);
        edittext_url = (EdittextPaste) findView(R.id.edittext_url);
        tx_download = (TextView) findView(R.id.tx_download);
        check_tv = (CardView) findView(R.id.check_tv);
        img_thumb = (ImageView) findView(R.id.img_thumb);
        ic_done = (ImageView) findView(R.id.ic_done);
        tx_title = (TextView) findView(R.id.tx_title);
        img_logo = (CircleImageView) findView(R.id.img_logo);
        tx_title2 = (TextView) findView(R.id.tx_title2);
        mPauseAndroidOreo = (RelativeLayout) findView(R.id.Pause_AndroidOreo);
        round_progress_bar = (RoundProgressBar) findView(R.id.round_progress_bar);
        percentText = (TextView) findView(R.id.tv_progress);
        bannerContainer = (LinearLayout) findView(R.id.banner_container);
        errorLayout = (LinearLayout) findView(R.id.ll_error);
        errorIcon = (ImageView) findView(R.id.img_error_icon);

        // Shown only when the guide flag is still set, the user is not new and remote config
        // enables the card. showFacebookCard adds two more conditions of its own.
        if (User.getInstance(getContext()).isGuideFacebook() && !User.getInstance(getContext()).isNewUser()) {
            if (RemoteConfig.isEnableFacebookCard(getContext())) {
                // 显示导航
                showFacebookCard();
            }
        }

        downloadPathText = (TextView) findView(R.id.tx_path);
        AppPreferences pref = new AppPreferences(activityRef.get());
        int version = pref.getVersion();
        // The version read here is the stored one, since initViews writes the new code only after
        // this method. For stored versions 84 and 85, or an empty new path, the new path is reset
        // to empty and the legacy folder replaces the word download in the template. If the legacy
        // folder is empty, the layout's own text stays.
        if (version == 84 || version == 85 || TextUtils.isEmpty(User.getInstance(getContext()).getNewDownloadPath())) {
            User.getInstance(getContext()).setNewDownloadPath("");
            User.getInstance(getContext()).save(getContext());
            if (!TextUtils.isEmpty(User.getInstance(getContext()).getDownloadDir())) {
                downloadPathText.setText(getString(R.string.download_path).replace("download", User.getInstance(getContext()).getDownloadDir()));
            }
        } else {
            // Otherwise the folder part of the template is replaced by the saved new download
            // path.
            downloadPathText.setText(getString(R.string.download_path).replace("InstaSave/download", User.getInstance(getContext()).getNewDownloadPath()));
        }

        findView(R.id.paste_clipboard).setOnClickListener(this);
        findView(R.id.buttonStart).setOnClickListener(this);
        check_tv.setOnClickListener(this);
        findView(R.id.copy).setOnClickListener(this);
        findView(R.id.buttonCancel).setOnClickListener(this);
        // hintView is looked up last. initViews, showHowto and its null check all depend on it.
        hintView = (TextView) findView(R.id.hint);
    }

    @Override
    protected void loadAfterDelay() {
        handler.postDelayed(new EventPostRunnable(this), 100L);
    }

    @Override
    protected void openContent() {
        if (!DownloadHelper.isNetworkConnected()) {
            handler.sendEmptyMessage(MSG_NO_NETWORK);
            return;
        }
        super.openContent();
    }

    /**
     * If showHowto never ran, DownloadHelper hides the card by its ids. Otherwise the cached view
     * is set to GONE.
     */
    final void hideHowto() {
        if (howtoLayout == null) {
            DownloadHelper.hideView(getView(), R.id.howtoLayout, R.id.howto);
        } else {
            howtoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only shows the loading indicator through LoadingHelper. cancelAll below hides it again.
     */
    private void resetDownloads() {
        LoadingHelper.showLoading(activityRef.get());
    }

    final void cancelAll() {
        LoadingHelper.hideLoading();
    }

    /**
     * Queues MSG_HIDE_CARD 500 ms ahead, and only while the card is visible. Each call while the
     * card stays visible queues one more message.
     */
    final void hideCardDelayed() {
        if (check_tv != null && check_tv.getVisibility() == View.VISIBLE && handler != null) {
            handler.sendEmptyMessageDelayed(MSG_HIDE_CARD, 500L);
        }
    }

    /**
     * Replaces htmlVo with HtmlParser's story-item parse of html, keyed by the URL's shortcode. It
     * returns true only when the result has a non-empty imageUrl, and a null parse leaves htmlVo
     * null for later readers.
     */
    final boolean fetchHtmlDirect(String url, String html, String extra) {
        HtmlParser htmlParser = new HtmlParser(activityRef.get());
        htmlVo = null;
        htmlVo = new HtmlVo();
        htmlVo = htmlParser.parseStoryItemJson(url, html, UrlUtil.getShortcode(url));
        if (htmlVo == null || TextUtils.isEmpty(htmlVo.imageUrl)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same contract as fetchHtmlDirect, but uses HtmlParser2's reel parser and passes the id as
     * highlight:<id>. For example, id 123 becomes highlight:123.
     */
    final boolean fetchStoryHtml(String url, String html, String highlightId) {
        HtmlParser2 htmlParser = new HtmlParser2(activityRef.get());
        htmlVo = null;
        htmlVo = new HtmlVo();
        String highlight = "highlight:"+highlightId;
        htmlVo = htmlParser.parseReelJson(url, html, UrlUtil.getShortcode(url), highlight);
        if (htmlVo == null || TextUtils.isEmpty(htmlVo.imageUrl)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Parses the stories JSON into htmlVo. parseType 1 marks an expired link: the expiry toast
     * appears and false is returned, even when an image URL was found.
     */
    final boolean parseHtmlPage(String url, String html) {
        HtmlParser htmlParser = new HtmlParser(activityRef.get());
        htmlVo = null;
        htmlVo = new HtmlVo();
        htmlVo =htmlParser.parseStoriesJson(url, html, UrlUtil.getShortcode(url));
        // 1 表示链接已过期
        if (htmlVo != null && htmlVo.parseType == 1) {
            EventLogger.logEvent(activityRef.get(), "解析story第二步", "过期链接");
            showExpiredToast();
            return false;
        }
        if (htmlVo == null || TextUtils.isEmpty(htmlVo.imageUrl)) {
            return false;
        } else {
            return true;
        }
    }
    /**
     * Story items from the API request: same expiry and image check as parseHtmlPage, run with
     * HtmlParser2.
     */
    final boolean parseStoryPage(String url, String html) {
        HtmlParser2 htmlParser = new HtmlParser2(activityRef.get());
        htmlVo = htmlParser.parseFeedJson(url, html, UrlUtil.getShortcode(url));
        if (htmlVo != null && htmlVo.parseType == 1) {
            EventLogger.logEvent(activityRef.get(), "解析story第二步", "过期链接");
            showExpiredToast();
            return false;
        }
        return htmlVo != null && !TextUtils.isEmpty(htmlVo.imageUrl);
    }

    @Override
    public void initData() {
        // Everything is set up in findViews and initViews.
    }

    @Override
    protected void onContentUsed() {
        // The user opened a download from the card: MainActivity offers the rate dialog on resume.
        ActivityState.showRate = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, Android never calls onCreateOptionsMenu for this fragment, and neither
        // menu item would appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("YCT" , "0330>>>>>>>>>>>>>>>>small onDestroy");
        // Releases Glide's memory cache before removing the EventBus subscription and the two
        // DownloadManager listeners that initViews added.
        Glide.get(getContext()).clearMemory();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        DownloadManager.getInstance(activityRef.get()).removeDownloadListener(this);
        DownloadManager.getInstance(activityRef.get()).removeProgressListener(this);
        FloatWindowService.running = false;
        DebugLogger.log(getContext(), "download fragment onDestroy");
    }
    /**
     * Module 0 is what the start button posts in its how-to role. check_tv is used without a null
     * check, so this relies on findViews having run.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ModuleSwitchEvent event) {
        if (event.module == 0) {
            if (handler != null) {
                check_tv.setVisibility(LinearLayout.GONE);
                showHowto();
            }
        }
    }

    /**
     * Creates an empty HtmlVo only if none exists and the fragment is attached. An existing htmlVo
     * is kept unchanged.
     */
    final void ensureHtmlVo() {
        if (!isAdded()) {
            return;
        }
        if (htmlVo == null) {
            htmlVo = new HtmlVo();
        }
    }

    /**
     * Chooses the request URL and the download type, then one of three request helpers. With
     * private downloads on, a story URL is rewritten from the getdata asset, a highlight URL is
     * kept, and any other URL becomes a JSON URL. A non-empty result marks a user resource sent
     * with the cookie, while an empty one falls back to the raw URL.
     */
    private void startDownload(String url, int retryTimes) {
        boolean isUserResource = false;
        String downloadUrl = url;
        String downloadType = "TYPE_TOPICS";
        if (User.getInstance(activityRef.get()).isDownloadPrivate()) {
            // 转换url
            if (UrlUtil.isStoryUrl(url)) {
                downloadUrl = UrlUtil.buildStoryUrl(url, activityRef.get().getResources().getAssets(), "getdata");
                downloadType = "TYPE_STORY";
            } else if (UrlUtil.isHighlightUrl(url)) {
                downloadUrl = url;
                downloadType = "TYPE_HIGH_LIGHT";
            } else {
                downloadUrl = DownloadHelper.toJsonUrl(activityRef.get(), url);
                downloadType = "TYPE_TOPICS";
            }

            if (!TextUtils.isEmpty(downloadUrl)) {
                isUserResource = true;
            } else {
                downloadUrl = url;
            }
        }
        // Also covers private mode when the conversion came back empty. The type follows the URL
        // pattern: story is tested first, then highlight, and anything else is a topic.
        if (!isUserResource) {
            if (UrlUtil.isStoryUrl(downloadUrl)) {
                downloadType = "TYPE_STORY";
            } else if (UrlUtil.isHighlightUrl(downloadUrl)) {
                downloadType = "TYPE_HIGH_LIGHT";
            } else {
                downloadType = "TYPE_TOPICS";
            }
        }
        String cookie = User.getInstance(activityRef.get()).getUserCookie();
        // For example, a story URL goes to requestStoryLink and a highlight URL to
        // requestTopicData. Any other URL goes to requestWithRetry, the only path that carries
        // retryTimes.
        if (downloadType.equals("TYPE_STORY")) {
            requestStoryLink(url, downloadUrl, isUserResource, cookie, downloadType);
        } else if (downloadType.equals("TYPE_HIGH_LIGHT")) {
            requestTopicData(url, downloadUrl, isUserResource, cookie, downloadType);
        } else {
            requestWithRetry(url, downloadUrl, isUserResource, cookie, downloadType, retryTimes);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("YCT" , "0319_2>>>>Small>>onResume");
        DebugLogger.log(getContext(), "download fragment small onResume");
        // The logs above run even when detached. Everything below needs the activity and the
        // views.
        if (!isAdded()) {
            return;
        }
        DebugLogger.log(getContext(), "download fragment small onResume 222");
        if (InsVideoDownloader != null) {
            // View.post queues ResumeCheckRunnable on the UI thread, so it runs after onResume
            // returns rather than in the middle of it.
            InsVideoDownloader.post(new ResumeCheckRunnable(this));
        }
        FloatWindowService.running = true;
        // The ad holder is resumed before the banner is reattached. onPause pauses it again.
        CardAdHolder.getInstance().resume();
        attachAd();
        // The download path label is refreshed on every resume, so a folder changed elsewhere
        // shows up when the user returns.
        showDownloadPath(downloadPathText);
        Log.d("YCT" , "0330>>>>>>>>>small onResume MainActivity.isFirstApp=" + MainActivity.isFirstApp);
        DebugLogger.log(activityRef.get(), "0330>>>>>>>>>small onResume MainActivity.isFirstApp=" + MainActivity.isFirstApp);
        Log.d("YCT" , "0330>>>>>>>>>small onResume listener 是否为null=" + (listener != null));
        DebugLogger.log(activityRef.get(), "0330>>>>>>>>>small onResume listener 是否为null=" + (listener != null));

        // The flag is cleared before the call, so recheckShareUrl runs only once even if onResume
        // repeats. The cast assumes the host is MainActivity.
        if (MainActivity.isFirstApp) {
            Log.d("YCT" , "0330>>>>>>>>>small onResume 回调onResumeListener");
            DebugLogger.log(activityRef.get(), "0330>>>>>>>>>small onResume 回调onResumeListener");
            MainActivity.isFirstApp = false;
            if (getActivity() != null) {
                ((MainActivity) getActivity()).recheckShareUrl();
            } else {
                Log.d("YCT" , "0330>>>>>>>>>small onResume getActivity is null");
                DebugLogger.log(activityRef.get(), "0330>>>>>>>>>small onResume getActivity is null");
            }
        }
    }

    /**
     * Returns quietly without a live activity or before findViews has found the banner container.
     */
    private void attachAd() {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        if (bannerContainer == null) {
            return;
        }
        CardAdHolder.getInstance().attach(activityRef.get(), bannerContainer);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing focus keeps the URL field from holding the keyboard while the screen is paused.
        // AppState.paused is set to true here, and nothing in this class sets it back.
        edittext_url.clearFocus();
        AppState.paused = true;
        CardAdHolder.getInstance().pause();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The remove-ad item is added only while BillingManager.isRemoveAd2 is false. The value 2
        // passed to setShowAsAction matches MenuItem.SHOW_AS_ACTION_ALWAYS.
        if (!BillingManager.isRemoveAd2(getContext())) {
            MenuItem itemRemoveAd = menu.add(0, MENU_REMOVE_AD, 0, R.string.remove_ad);
            itemRemoveAd.setIcon(R.drawable.ic_remove_ad);
            MenuItemHelper.setShowAsAction(itemRemoveAd, 2);
        }

        MenuItem itemAdd = menu.add(Menu.NONE, MENU_INSTAGRAM, Menu.NONE, R.string.instagram);
        itemAdd.setIcon(R.drawable.img_installedapp);
        MenuItemHelper.setShowAsAction(itemAdd, 2);

        // The items are added before the super call, so they appear whatever the base class
        // contributes.
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_REMOVE_AD:
                FragmentActivity activity = getActivity();
                // The purchase flow starts only when the host is MainActivity. The click is logged
                // either way.
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).startRemoveAdPurchase();
                }
                EventLogger.log(getActivity(), "首页", "点击remove ad", "");
                break;
            case MENU_INSTAGRAM:
                if (FileNameUtil.isPackageInstalled(getContext(), "com.instagram.android")) {
                    FileNameUtil.launchAppNewTask(getContext(), "com.instagram.android");
                } else {
                    MarketLauncher.getInstance().openUrl(
                            getContext(),
                            "https://play.google.com/store/apps/details?id=com.instagram.android");
                }
                EventLogger.log(getActivity(), "首页", "点击顶部instagram", "");
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Central URL check, synchronized on the fragment. It hides the how-to, records that the
     * how-to was shown, and closes the keyboard. An available URL is stored in htmlVo.url and
     * shown, then the base checkUrl being true leads to the no-network toast and MSG_RETRY, a live
     * link to MSG_INVALID_URL, and anything else to onPrivateLink. An unavailable URL that is not
     * blocked is logged and followed by MSG_PASTE_URL, while a blocked one is dropped without
     * feedback.
     */
    final synchronized void checkUrl2(String url) {
        if (!isAdded()) {
            return;
        }
        hideHowto();

        AppPreferences pref = new AppPreferences(activityRef.get());
        pref.setFirstShowHowTo(1);

        InputMethodManager imm = (InputMethodManager) activityRef.get().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // imm is used without a null check, so the activity must be alive when this runs.
        imm.hideSoftInputFromWindow(edittext_url.getWindowToken(), 0);

        DebugLogger.log(activityRef.get(), "0310>>>>>>>>>>Fragment Small>>>>>checkUrl 接口 url=" + url);
        // Reads htmlVo.url, so htmlVo must be non-null on entry. initViews creates it, but a
        // failed parse can leave it null.
        DebugLogger.log(activityRef.get(), "0310>>>>>>>>>>Fragment Small>>>>>checkUrl 接口 html url=" + htmlVo.url);
        if (FileNameUtil.isAvailable(activityRef.get(), url)) {
            htmlVo.url = url;
            // setText also fires UrlTextWatcher. Any exception from it is only printed, so the
            // check goes on.
            try {
                edittext_url.setText(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (checkUrl(url)) {
                showNoNetworkToast();
                handler.sendEmptyMessage(MSG_RETRY);
            } else if (UserLoginManager.isLiveLink(url)) {
                handler.sendEmptyMessage(MSG_INVALID_URL);
            } else {
                onPrivateLink(url);
            }
        } else if (!isBlockedUrl(url)) {
            EventLogger.log(activityRef.get(), "下载页面", "用户提供的URL格式不正确:" + url, "");
            handler.sendEmptyMessage(MSG_PASTE_URL);
        }
    }

    /**
     * Reads the system clipboard through FileNameUtil, writes the text into the field in blue and
     * runs checkUrl2 on it. Null or the literal text null is ignored. Any exception is reported to
     * EventLogger as non-fatal and swallowed.
     */
    final void pasteFromClipboard() {
        if (!isAdded()) {
            return;
        }
        try {
            String strCLP = FileNameUtil.getClipboardText(getActivity());

            if (strCLP != null && !strCLP.equals("null") ) {
                edittext_url.setText(strCLP);
                edittext_url.setTextColor(getResources().getColor(R.color.actionsheet_blue));
                checkUrl2(strCLP);
            }
        } catch (Exception e) {
            EventLogger.logException(activityRef.get(), "tools-getStringFromClipboard", e, false);
            e.printStackTrace();
        }
    }

    /**
     * The card appears only after the user has downloaded something and only while that package is
     * not installed. The first time, it is shown through DownloadHelper and cached; later calls
     * just make it visible. Setting the click listener each time replaces the previous one, so
     * nothing stacks.
     */
    private void showFacebookCard() {
        if (!User.getInstance(getContext()).isDownloaded()) {
            // 没有下载过，不显示脸书功能
            return;
        }
        if (FileNameUtil.isPackageInstalled(getContext(), "facebookvideodownloader.videodownloaderforfacebook")) {
            // 已经安装过Facebook下载器，不显示
            return;
        }
        if (facebookCard == null) {
            DownloadHelper.showViews(getView(), R.id.ll_button_function, R.id.Facebook_card);
            facebookCard = (CardView) findView(R.id.Facebook_card);
        } else {
            facebookCard.setVisibility(View.VISIBLE);
        }

        if (facebookCard != null) {
            facebookCard.setOnClickListener(this);
        }
    }

    /**
     * Mirrors showFacebookCard: it hides by ids if the card was never cached, and otherwise sets
     * the cached card to GONE.
     */
    private void hideFacebookCard() {
        if (facebookCard == null) {
            DownloadHelper.hideView(getView(), R.id.ll_button_function, R.id.Facebook_card);
        } else {
            facebookCard.setVisibility(View.GONE);
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HideFacebookEvent event) {
        // The bus can deliver after detachment, and without a context the card is left alone.
        if (getContext() == null) return;
        hideFacebookCard();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(InvalidateMenuEvent event) {
        // Makes onCreateOptionsMenu run again, so the remove-ad item follows the current result of
        // BillingManager.isRemoveAd2.
        getActivity().supportInvalidateOptionsMenu();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ActionEvent event) {
        // Only action 6 with isVisible true is acted on. Every other action is ignored.
        if (event.getAction() == 6) {
            if (event.isVisible()) {
                if (check_tv != null) {
                    //处理下载时切换tab
                    check_tv.setVisibility(View.GONE);
                }
            }
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NoNetworkEvent event) {
        // Routes the event to the same handler message that openContent uses, so both share one
        // no-network display.
        handler.sendEmptyMessage(MSG_NO_NETWORK);
    }

    /**
     * Selects the HtmlParser path that uses highlight ids or the HtmlParser2 API path, depending
     * on a remote config flag. True means a request was started or the page parsed successfully.
     * False covers failure, the follow case and anything unexpected.
     */
    final boolean checkAndDownload(boolean isPrivateTopic, String url, String userUrl, String downloadType, String webPath) {
        if (RemoteConfig.isUseQueryOrUrlHl(activityRef.get())) {
            DebugLogger.log(activityRef.get(), "0119>>>>>>small>>HL>>mFlag=true");
            return downloadStoryWithCookie(isPrivateTopic, url, userUrl, downloadType, webPath);
        } else {
            return downloadStoryViaApi(isPrivateTopic, url, userUrl, downloadType, webPath);
        }
    }


    /**
     * Uses a different remote flag from checkAndDownload and routes to the paths that start from a
     * user id. The return value has the same meaning.
     */
    final boolean checkStoryMode(boolean isPrivateTopic, String url, String userUrl, String downloadType, String webPath) {
        if (RemoteConfig.isUseQueryOrUrl(activityRef.get())) {
            DebugLogger.log(activityRef.get(), "0119>>>>>>small>>Story>>mFlag=true");
            Log.d("YCT" , "0122>>>>>>>>>>small>>Story>>mFlag=true" );
            return downloadTopicWithCookie(isPrivateTopic, url, userUrl, downloadType, webPath);
        } else {
            return downloadHighlightViaApi(isPrivateTopic, url, userUrl, downloadType, webPath);
        }
    }


    /**
     * Private: a user id of -1 opens the login view with a follower download type and returns
     * false. Any other id builds GraphQL parameters from it, the shortcode of userUrl and the
     * constant query string, then returns true before any answer arrives. Public: parseHtmlPage
     * returns a text flag, where true gives true, follow gives a toast and false, and anything
     * else gives false.
     */
    private boolean downloadTopicWithCookie(boolean isPrivateTopic, String url, String userUrl, String downloadType, String webPath) {
        Log.d("YCT" , "0122>>>>>>>>>>>isAddCookie=" + isPrivateTopic);
        HtmlParser htmlParser = new HtmlParser(activityRef.get());
        if (isPrivateTopic) {
            String userId = htmlParser.getUserId(downloadType);
            if (TextUtils.equals(userId, "-1")) {
                LoginInfo info = new LoginInfo();
                info.setProfileUrl("");
                info.setFullname("");
                info.setUsername("");
                info.setDownloadType("TYPE_STORY_HIGHLIGHT_FOLLOWER");
                UserLoginManager.openLoginViewWithUrl(getContext(), info, userUrl);
                return false;
            } else {
                String loginUrl = UrlUtil.getShortcode(userUrl);
                HashMap<String, String> params = UrlUtil.buildUserParams(userId, loginUrl, "45246d3fe16ccc6577e0bd297a5db1ab", "1");
                requestGraphqlWithId(userUrl, params, isPrivateTopic, url, webPath);
                return true;
            }
        } else {
            String flags = htmlParser.parseHtmlPage(userUrl, downloadType, webPath);
            Log.d("YCT" , "0122>>>>>>>>>>>flags=" + flags);
            if ("false".equals(flags)) {
                return false;
            } else if ("true".equals(flags)) {
                return true;
            } else if ("follow".equals(flags)) {
                // Wrapping the activity in a new WeakReference and unwrapping it at once yields
                // the same activity. The toast uses its application context.
                ToastUtil.show(new WeakReference<Activity>(activityRef.get()).get().getApplicationContext(), getString(R.string.follow_prompt2), Toast.LENGTH_LONG);
                return false;
            }
            return false;
        }
    }

    /**
     * Private with a highlight id: a GraphQL request keyed by that id is sent and true is returned
     * right away. Private without an id falls back to parsing the page exactly like the public
     * branch, with the follow toast.
     */
    private boolean downloadStoryWithCookie(boolean isPrivateTopic, String url, String userUrl, String downloadType, String webPath) {
        HtmlParser htmlParser = new HtmlParser(activityRef.get());
        if (isPrivateTopic) {
            String highlightId = htmlParser.getHighlightId(downloadType);
            if (TextUtils.isEmpty(highlightId)) {
                String flags = htmlParser.parseHtmlPage(userUrl, downloadType, webPath);
                if ("false".equals(flags)) {
                    return false;
                } else if ("true".equals(flags)) {
                    return true;
                } else if ("follow".equals(flags)) {
                    ToastUtil.show(new WeakReference<Activity>(activityRef.get()).get().getApplicationContext(), getString(R.string.follow_prompt2), Toast.LENGTH_LONG);
                    return false;
                }
                return false;
            } else {
                HashMap<String, String> params = UrlUtil.buildHighlightParams(highlightId, "eb1918431e946dd39bf8cf8fb870e426", "1");
                requestGraphql(userUrl, params, isPrivateTopic, url, webPath, highlightId);
                return true;
            }
        } else {
            String flags = htmlParser.parseHtmlPage(userUrl, downloadType, webPath);
            if ("false".equals(flags)) {
                return false;
            } else if ("true".equals(flags)) {
                return true;
            } else if ("follow".equals(flags)) {
                ToastUtil.show(new WeakReference<Activity>(activityRef.get()).get().getApplicationContext(), getString(R.string.follow_prompt2), Toast.LENGTH_LONG);
                return false;
            }
            return false;
        }
    }

    /**
     * Same shape as downloadStoryWithCookie but with HtmlParser2, and a follow flag opens the
     * login view instead of a toast. The private request URL is the getdata asset text with the
     * highlight id appended; for example, asset text T and id 42 give T42.
     */
    private boolean downloadStoryViaApi(boolean isPrivateTopic, String url, String userUrl, String downloadType, String webPath) {
        HtmlParser2 htmlParser = new HtmlParser2(activityRef.get());
        if (isPrivateTopic) {
            String highlightId = htmlParser.getHighlightId(downloadType);
            if (TextUtils.isEmpty(highlightId)) {
                String flags = htmlParser.parseHtmlPage(userUrl, downloadType, webPath);
                if ("false".equals(flags)) {
                    return false;
                } else if ("true".equals(flags)) {
                    return true;
                } else if ("follow".equals(flags)) {
                    LoginInfo info = new LoginInfo();
                    info.setProfileUrl("");
                    info.setFullname("");
                    info.setUsername("");
                    info.setDownloadType("TYPE_STORY_HIGHLIGHT_FOLLOWER");
                    UserLoginManager.openLoginViewWithUrl(getContext(), info, userUrl);
                    return false;
                }
                return false;
            } else {
                String loginUrl = AssetReader.readAsset(activityRef.get().getResources().getAssets(), "getdata");
                String realLoginUrl = loginUrl + highlightId;
                requestTopicPage(userUrl, realLoginUrl, isPrivateTopic, url, webPath, highlightId);
                return true;
            }
        } else {
            String flags = htmlParser.parseHtmlPage(userUrl, downloadType, webPath);
            if ("false".equals(flags)) {
                return false;
            } else if ("true".equals(flags)) {
                return true;
            } else if ("follow".equals(flags)) {
                // The public follow case opens the login view without a download type, unlike the
                // private branch above, which sets TYPE_STORY_HIGHLIGHT_FOLLOWER.
                LoginInfo info = new LoginInfo();
                info.setProfileUrl("");
                info.setFullname("");
                info.setUsername("");
                UserLoginManager.openLoginViewWithUrl(getContext(), info, userUrl);
                return false;
            }
            return false;
        }
    }


    /**
     * Private always builds a URL from the getdata asset's prefix, the user id and the asset's
     * suffix, then reports true once the request is queued. Public parses the page, with the
     * follow toast.
     */
    private boolean downloadHighlightViaApi(boolean isPrivateTopic, String url, String userUrl, String downloadType, String webPath) {
        HtmlParser2 htmlParser = new HtmlParser2(activityRef.get());
        if (isPrivateTopic) {
            String userId = htmlParser.getUserId(downloadType);
            String highlight = AssetReader.readAssetPrefix(activityRef.get().getResources().getAssets(), "getdata") +
                    userId +
                    AssetReader.readAssetSuffix(activityRef.get().getResources().getAssets(), "getdata");
            requestUrlAndFollow(userUrl, highlight, isPrivateTopic, url, webPath);
            return true;
        } else {
            String flags = htmlParser.parseHtmlPage(userUrl, downloadType, webPath);
            if ("false".equals(flags)) {
                return false;
            } else if ("true".equals(flags)) {
                return true;
            } else if ("follow".equals(flags)) {
                ToastUtil.show(new WeakReference<Activity>(activityRef.get()).get().getApplicationContext(), getString(R.string.follow_prompt2), Toast.LENGTH_LONG);
                return false;
            }
            return false;
        }
    }

    /**
     * The only request helper whose fourth argument is always false. The others pass true unless
     * the type is TYPE_TOPICS. PageDataCallback receives the original link, the cookie flag and
     * value, and the type.
     */
    private void requestStoryLink(String link, String url, boolean cookie, String cookieValue, String type) {
        RequestManager.getInstance(activityRef.get()).request(url, cookie, cookieValue, false,
                new PageDataCallback(this, link, cookie, cookieValue, type));
    }

    /**
     * startDownload calls this only for highlights, so the fourth argument is true on that path.
     */
    private void requestTopicData(String link, String url, boolean cookie, String cookieValue, String type) {
        RequestManager.getInstance(activityRef.get()).request(url, cookie, cookieValue, !type.equals("TYPE_TOPICS"),
                new ParsePageCallback(this, link, cookie, cookieValue, type));
    }

    /**
     * from carries the highlight id through to StoryCallback along with the original link.
     */
    private void requestTopicPage(String link, String url, boolean cookie, String cookieValue, String type, String from) {
        RequestManager.getInstance(activityRef.get()).request(url, cookie, cookieValue, !type.equals("TYPE_TOPICS"),
                new StoryCallback(this, link, from));
    }

    /**
     * Sends params to the GraphQL query endpoint. PrivateParseCallback receives the link and,
     * through from, the highlight id.
     */
    private void requestGraphql(String link, HashMap<String, String> params, boolean cookie, String cookieValue, String type, String from) {
        RequestManager.getInstance(activityRef.get()).requestWithParams("https://www.instagram.com/graphql/query/", cookie, cookieValue, !type.equals("TYPE_TOPICS"),
                params, new PrivateParseCallback(this, link, from));
    }

    /**
     * Same endpoint as requestGraphql, but the answer goes to TopicPageCallback, which receives
     * only the link.
     */
    private void requestGraphqlWithId(String link, HashMap<String, String> params, boolean cookie, String cookieValue, String type) {
        RequestManager.getInstance(activityRef.get()).requestWithParams("https://www.instagram.com/graphql/query/", cookie, cookieValue, !type.equals("TYPE_TOPICS"),
                params, new TopicPageCallback(this, link));
    }

    /**
     * StoryPageCallback receives only the original link, not the built URL.
     */
    private void requestUrlAndFollow(String link, String url, boolean cookie, String cookieValue, String type) {
        RequestManager.getInstance(activityRef.get()).request(url, cookie, cookieValue, !type.equals("TYPE_TOPICS"),
                new StoryPageCallback(this, link));
    }

    /**
     * The only helper that passes a retry count. RetryPageCallback receives the page, that count
     * and the cookie flag.
     */
    private void requestWithRetry(String page, String url, boolean cookie, String cookieValue, String type, final int retryCount) {
        RequestManager.getInstance(activityRef.get()).request(url, cookie, cookieValue, !type.equals("TYPE_TOPICS"),
                new RetryPageCallback(this, page, retryCount, cookie));
    }

    /**
     * 返回 0 表示解析成功，1 表示 imageUrl 为空，2 表示无法解析或为私信链接
     */
    final synchronized int fetchWithRetry(String url, String html, boolean isUserQuery, final int retryCount) {
        // A detached fragment returns 2, the same code as an unparsable page, so callers cannot
        // tell the two apart.
        if (!isAdded()) {
            return 2;
        }
        PageHtmlParser htmlParser = new PageHtmlParser(activityRef.get(),
                url, html, isUserQuery);
        htmlVo = null;
        htmlVo = new HtmlVo();
        // htmlVo is replaced with the PageHtmlParser result. A null parse leaves htmlVo null and
        // returns 2.
        htmlVo = htmlParser.parse();
        if (htmlVo != null) {
            Log.d("YCT" , "0520>>>>>>>>imageUrl=" + htmlVo.imageUrl);
            DebugLogger.log(activityRef.get(), "0520>>>>>>>>imageUrl=" + htmlVo.imageUrl);
            if (!TextUtils.isEmpty(htmlVo.imageUrl)) {
                // The marker text private_topic in imageUrl means a private post. It maps to 2
                // even though imageUrl is not empty.
                if (TextUtils.equals("private_topic", htmlVo.imageUrl)) {
                    return 2;
                }
                return 0;
            }
            Log.d("YCT" , "0520>>>>>>>>imageUrl=空 retryTimes=" + retryCount);
            DebugLogger.log(activityRef.get(), "0520>>>>>>>>imageUrl=空 retryTimes=" + retryCount);
            // With an empty image and a count above 0, the whole pipeline restarts through
            // startDownload with the same count; onPrivateLink starts it at 2. With 0, only the
            // second-failure event is logged. Either way 1 is returned at once, before any new
            // request finishes.
            if (retryCount > 0) {
                Log.d("YCT" , "0520>>>>>>>>imageUrl=空 第二次请求");
                DebugLogger.log(activityRef.get(), "0520>>>>>>>>imageUrl=空 第二次请求");
                startDownload(url, retryCount);
                EventLogger.log(activityRef.get(), "下载页面-okhttp", "第一次imageUrl为空 url=" + url, "");
            } else {
                EventLogger.log(activityRef.get(), "下载页面-okhttp", "第二次imageUrl为空 url=" + url, "");
            }
            return 1;
        }
        return 2;
    }

    @Override
    public void onDownloadResult(String path, final DownloadResultCallback callback) {
        if (callback != null) {
            callback.onResult(2, path);
        }
    }

    @Override
    public void onUrlChecked(UrlCheckResult result) {
        String zjUrl = result.getUrl();
        Log.d("YCT", "0330>>>>>>>>>small 监听check回调 zjUrl=" + zjUrl);
        DebugLogger.log(activityRef.get(),"0330>>>>>>>>>small 监听check回调 zjUrl=" + zjUrl);
        LinkHelper.saveLink(activityRef.get(), "CHECKED", zjUrl);
        edittext_url.setTextColor(getResources().getColor(R.color.actionsheet_blue));
        checkUrl2(zjUrl);
    }

    public void setCallback(NotificationListener listener) {
        this.listener = listener;
    }

    final void showHowto() {
        // The first call reveals the card through DownloadHelper, caches it and wires its
        // Instagram button. Later calls only make it visible.
        if (howtoLayout == null) {
            DownloadHelper.showViews(getView(), R.id.howtoLayout, R.id.howto);
            howtoLayout = findView(R.id.howto);
            howtoLayout.findViewById(R.id.img_instagram).setOnClickListener(this);
        } else {
            howtoLayout.setVisibility(View.VISIBLE);
        }
        // Looks up hintView if findViews has not set it yet. getContext is used without a check,
        // so the fragment must be attached.
        if (hintView == null) {
            hintView = (TextView) findView(R.id.hint);
        }
        hintView.setText(getContext().getString(R.string.hint2, getContext().getString(R.string.feedback)));
    }

    /**
     * Logs when the URL is a private topic link and posts MainTabEvent(0) when DownloadChecker has
     * no record of the URL. It then shows the loading indicator and starts the request with 2
     * retries.
     */
    private void onPrivateLink(String url) {
        if (UserLoginManager.isPrivateTopicLink(activityRef.get(), url)) {
            EventLogger.logEvent(activityRef.get(), "Private Link", "User copy private link");
        }

        if (!DownloadChecker.getInstance().hasRecord(getContext(), url)) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new MainTabEvent(0));
        }

        resetDownloads();
        startDownload(url, 2);

    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PasteEvent event) {
        // Same decision as the paste button, but without changing the text color, hiding the
        // keyboard or logging a click event.
        String link = LinkHelper.getLastLink(activityRef.get());
        if (DownloadManager.getInstance(activityRef.get()).isSupportedUrl(link)) {
            DownloadTask task = new DownloadTask();
            task.setType(0);
            task.setTime(System.currentTimeMillis());
            task.setUrl(link);
            DownloadManager.getInstance(activityRef.get()).addTask(task);
        } else if (TextUtils.isEmpty(link)) {
            showErrorToast();
        } else {
            edittext_url.setText(link);
            handler.sendEmptyMessage(MSG_PASTE_URL);
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViewEvent event) {
        // Type 2 reattaches the banner. On Android 9 and lower it also schedules hiding the card.
        if (event.type == 2) {
            attachAd();
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                hideCardDelayed();
            }
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClearFocusEvent event) {
        // May arrive before findViews has run, hence the null check.
        if (edittext_url != null) {
            edittext_url.clearFocus();
        }
    }

    /**
     * Mirrors a FileDownloader status in the card, but only for files that belong to the content
     * in htmlVo.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final DownloadEvent event) {
        final String path = event.path;
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Without content, an activity or the found views, no event can be matched or shown.
        if (htmlVo == null || activityRef == null || activityRef.get() == null) {
            return;
        }
        if (mPauseAndroidOreo == null) {
            return;
        }
        // 只处理与当前内容对应的下载事件
        boolean matches = false;
        // An event counts only if its path equals the file htmlVo expects: the image path for type
        // 0, the video path for type 1, and any note's video or image path for type 8. Any other
        // type accepts every event. For example, a type-8 post with two notes matches a path equal
        // to either note's file.
        int type = htmlVo.getType();
        switch (type) {
            case 0:
                if (path.equals(htmlVo.getImagePath(activityRef.get()))) {
                    matches = true;
                }
                break;
            case 1:
                if (path.equals(htmlVo.getVideoPath(activityRef.get()))) {
                    matches = true;
                }
                break;
            case 8: {
                boolean noteMatches = false;
                // noteArray must be non-null for type 8. The loop stops at the first note whose
                // path matches.
                for (Note note : htmlVo.noteArray) {
                    boolean pathMatches = false;
                    if (note.isVideo()) {
                        if (path.equals(note.getVideoPath(activityRef.get()))) {
                            pathMatches = true;
                        }
                    } else {
                        if (path.equals(note.getImagePath(activityRef.get()))) {
                            pathMatches = true;
                        }
                    }
                    if (pathMatches) {
                        noteMatches = true;
                        break;
                    }
                }
                matches = noteMatches;
                break;
            }
            default:
                matches = true;
                break;
        }
        if (!matches) {
            return;
        }
        switch (event.state) {
            // Only this state clears the panel and shows the done icon. It also schedules hiding
            // the card and runs recheckShareUrl.
            case FileDownloadStatus.completed:
                // Type 0 hides the panel, shows the done icon and loads the saved image as the
                // thumbnail. It then hides the card after 500 ms and asks the host to recheck the
                // share URL; the cast requires the host to be MainActivity.
                switch (htmlVo.getType()) {
                    case 0:
                        mPauseAndroidOreo.setVisibility(View.GONE);
                        ic_done.setVisibility(View.VISIBLE);
                        handler.sendEmptyMessage(MSG_STORY_IMAGE);
                        Glide.with(getContext()).load(htmlVo.getImagePath(activityRef.get())).into(img_thumb);
                        hideCardDelayed();
                        ((MainActivity) activityRef.get()).recheckShareUrl();
                        break;
                    case 1: {
                        mPauseAndroidOreo.setVisibility(View.GONE);
                        ic_done.setVisibility(View.VISIBLE);
                        handler.sendEmptyMessage(MSG_VIDEO_PROGRESS);
                        // Prefers the saved cover image for a video. If that file is missing,
                        // Glide loads from the video path instead, which it can decode a frame
                        // from.
                        File file = new File(htmlVo.getImagePath(activityRef.get()));
                        if (file.exists()) {
                            Glide.with(getContext()).load(file).into(img_thumb);
                        } else {
                            Glide.with(getContext()).load(htmlVo.getVideoPath(activityRef.get())).into(img_thumb);
                        }
                        hideCardDelayed();
                        ((MainActivity) activityRef.get()).recheckShareUrl();
                        break;
                    }
                    case 8: {
                        File file;
                        boolean isVideo = false;
                        boolean isImage = false;
                        // Thumbnail fallback for type 8: the first note's local file, then its
                        // remote image URL, then the post's saved image file, then
                        // htmlVo.imageUrl. For example, a first video note not yet saved but with
                        // an image URL shows that URL.
                        if (htmlVo.noteArray.size() > 0) {
                            Note note = htmlVo.noteArray.get(0);
                            String pathTemp;
                            String urlTemp;
                            if (note.isVideo()) {
                                pathTemp = note.getVideoPath(activityRef.get());
                                urlTemp = note.getImageUrl();
                            } else {
                                pathTemp = note.getImagePath(activityRef.get());
                                urlTemp = note.getImageUrl();
                            }
                            Log.d("YCT" , "0320_9>>>>>>>>pathTemp=" + pathTemp);
                            Log.d("YCT" , "0320_9>>>>>>>>urlTemp=" + urlTemp);
                            if (!TextUtils.isEmpty(pathTemp)) {
                                file = new File(pathTemp);
                                if (file.exists()) {
                                    Glide.with(activityRef.get()).load(file).into(img_thumb);
                                } else if (!TextUtils.isEmpty(urlTemp)) {
                                    Glide.with(activityRef.get()).load(urlTemp).into(img_thumb);
                                } else {
                                    file = new File(htmlVo.getImagePath(activityRef.get()));
                                    if (file.exists()) {
                                        Glide.with(getContext()).load(file).into(img_thumb);
                                    } else {
                                        Glide.with(getContext()).load(htmlVo.imageUrl).into(img_thumb);
                                    }
                                }
                            } else if (!TextUtils.isEmpty(urlTemp)) {
                                Glide.with(activityRef.get()).load(urlTemp).into(img_thumb);
                            } else {
                                file = new File(htmlVo.getImagePath(activityRef.get()));
                                if (file.exists()) {
                                    Glide.with(getContext()).load(file).into(img_thumb);
                                } else {
                                    Glide.with(getContext()).load(htmlVo.imageUrl).into(img_thumb);
                                }
                            }
                        } else {
                            file = new File(htmlVo.getImagePath(activityRef.get()));
                            if (file.exists()) {
                                Glide.with(getContext()).load(file).into(img_thumb);
                            } else {
                                Glide.with(getContext()).load(htmlVo.imageUrl).into(img_thumb);
                            }
                        }
                        // Completion arrives once per file, so the post counts as done only when
                        // every note's file exists. With three notes and two saved, b1 becomes
                        // false and the panel stays up. isVideo and isImage record the kinds seen
                        // up to and including the first missing file.
                        boolean b1 = true;
                        for (Note note : htmlVo.noteArray) {
                            if (note.isVideo()) {
                                file = new File(note.getVideoPath(activityRef.get()));
                                isVideo = true;
                            } else {
                                file = new File(note.getImagePath(activityRef.get()));
                                isImage = true;
                            }
                            if (!file.exists()) {
                                b1 = false;
                                break;
                            }
                        }
                        // A mix of videos and images posts both MSG_VIDEO_PROGRESS and
                        // MSG_STORY_IMAGE. An empty note list leaves b1 true but posts neither.
                        if (b1) {
                            mPauseAndroidOreo.setVisibility(View.GONE);
                            ic_done.setVisibility(View.VISIBLE);
                            if (isVideo) {
                                handler.sendEmptyMessage(MSG_VIDEO_PROGRESS);
                            }
                            if (isImage) {
                                handler.sendEmptyMessage(MSG_STORY_IMAGE);
                            }
                            hideCardDelayed();
                            ((MainActivity) activityRef.get()).recheckShareUrl();
                        }
                        // Both static maps are cleared on every type-8 completion, whether or not
                        // all notes are done.
                        lastRequestTimes.clear();
                        lastCheckTimes.clear();
                        break;
                    }
                    default:
                        break;
                }
                break;
            // An error shows the error icon. The states in the next group show the warning icon
            // instead. Both hide the progress panel and the done icon.
            case FileDownloadStatus.error:
                mPauseAndroidOreo.setVisibility(View.GONE);
                ic_done.setVisibility(View.GONE);
                errorIcon.setImageResource(R.drawable.img_error);
                errorLayout.setVisibility(View.VISIBLE);
                break;
            case FileDownloadStatus.paused:
            case FileDownloadStatus.INVALID_STATUS:
            case FileDownloadStatus.toLaunchPool:
            case FileDownloadStatus.toFileDownloadService:
                mPauseAndroidOreo.setVisibility(View.GONE);
                ic_done.setVisibility(View.GONE);
                errorIcon.setImageResource(R.drawable.img_warning);
                errorLayout.setVisibility(View.VISIBLE);
                break;
            case FileDownloadStatus.pending:
            case FileDownloadStatus.connected:
            case FileDownloadStatus.retry:
            case FileDownloadStatus.started: {
                ic_done.setVisibility(View.GONE);
                // For these states the panel is only revealed and seeded once. If the panel is
                // already showing, the break leaves progress untouched, so later updates have to
                // come through progress and blockComplete.
                if (mPauseAndroidOreo.getVisibility() != View.GONE && mPauseAndroidOreo.getVisibility() != View.INVISIBLE) {
                    break;
                }
                errorLayout.setVisibility(View.GONE);
                mPauseAndroidOreo.setVisibility(View.VISIBLE);
                // The percent stays 0 until both counts are positive, which avoids dividing by
                // zero. For example, 3,500,000 of 7,000,000 bytes gives 50.
                int progress = 0;
                if (event.total > 0 && event.downloaded > 0) {
                    progress = (int) (event.downloaded * 100.0 / event.total);
                }
                round_progress_bar.setProgress(progress);
                percentText.setText(progress + "%");
                hideCardDelayed();
                break;
            }
            case FileDownloadStatus.progress:
            case FileDownloadStatus.blockComplete: {
                // Uses the same percent formula as above. Unlike the start states, these events
                // always reveal the panel if it is hidden and refresh the figures.
                int progress = 0;
                if (event.total > 0 && event.downloaded > 0) {
                    progress = (int) (event.downloaded * 100.0 / event.total);
                }
                if (mPauseAndroidOreo.getVisibility() == View.GONE || mPauseAndroidOreo.getVisibility() == View.INVISIBLE) {
                    errorLayout.setVisibility(View.GONE);
                    mPauseAndroidOreo.setVisibility(View.VISIBLE);
                }
                int contentType = htmlVo.getType();
                // Single-file types follow the reported percent exactly. For type 8, events from
                // different files carry their own counts, so a later file at 10% must not pull a
                // bar already at 60% back down.
                if (contentType == 0 || contentType == 1) {
                    round_progress_bar.setProgress(progress);
                    percentText.setText(progress + "%");
                } else if (contentType == 8 && round_progress_bar.getProgress() < progress) {
                    // 多文件下载时进度只增不减
                    round_progress_bar.setProgress(progress);
                    percentText.setText(progress + "%");
                }
                break;
            }
            default:
                break;
        }

    }

}
