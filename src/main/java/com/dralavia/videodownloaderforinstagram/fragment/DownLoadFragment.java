/*
 * Turns a post URL into a preview and a download. A URL from the text field, the clipboard, the
 * saved URL or an event goes through checkAndParseUrl and requestPage, and parseAndDownload stores
 * the parsed page in html and in the static taskMap. Work that ends off the main thread comes back
 * as uiHandler message codes, which show the preview, the copy buttons or the how-to card.
 * Download callbacks go through taskHandler and retryHandler, which change a task's status (10
 * finished, 11 running, 12 error, 14 waiting), save history and post ProgressEvent and
 * ResumeTasksEvent, which this fragment also receives. initData expects the views bound by
 * initViews, and gives html the non-null default that most handlers and click listeners
 * dereference.
 */
package com.dralavia.videodownloaderforinstagram.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.cardview.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.ads.NativeAd;
import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.activity.ImagePreActivity;
import com.dralavia.videodownloaderforinstagram.activity.VideoPreActivity;
import com.dralavia.videodownloaderforinstagram.base.BaseFragment;
import com.dralavia.videodownloaderforinstagram.common.EdittextPaste;
import com.dralavia.videodownloaderforinstagram.common.AdData;
import com.dralavia.videodownloaderforinstagram.event.AdStateEvent;
import com.dralavia.videodownloaderforinstagram.event.ClipboardEvent;
import com.dralavia.videodownloaderforinstagram.event.ImageUrlEvent;
import com.dralavia.videodownloaderforinstagram.event.ParseUrlEvent;
import com.dralavia.videodownloaderforinstagram.event.ProgressEvent;
import com.dralavia.videodownloaderforinstagram.event.ResumeTasksEvent;
import com.dralavia.videodownloaderforinstagram.event.ShowHowtoEvent;
import com.dralavia.videodownloaderforinstagram.event.StartDownloadEvent;
import com.dralavia.videodownloaderforinstagram.listener.DownloadListener;
import com.dralavia.videodownloaderforinstagram.myview.FabMenu;
import com.dralavia.videodownloaderforinstagram.util.AppPreferences;
import com.dralavia.videodownloaderforinstagram.util.DownloadManager;
import com.dralavia.videodownloaderforinstagram.util.EventLogger;
import com.dralavia.videodownloaderforinstagram.util.FileNameUtil;
import com.dralavia.videodownloaderforinstagram.util.PageHtmlParser;
import com.dralavia.videodownloaderforinstagram.util.ToastUtil;
import com.dralavia.videodownloaderforinstagram.vo.DownloadTaskVo;
import com.dralavia.videodownloaderforinstagram.vo.HistoryVo;
import com.dralavia.videodownloaderforinstagram.vo.HtmlVo;

import com.liulishuo.filedownloader.model.FileDownloadStatus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import unnamed.DownloadEvent;
import unnamed.HistoryAddEvent;
import unnamed.HttpClientProvider;
import unnamed.InitHelper;
import unnamed.PasteEvent;

/**
 * Download screen: takes a post URL from the clipboard, the text field or an event, parses the
 * page, shows a preview with copy and download actions, and turns download service callbacks into
 * progress, history and retry updates. Shared task state lives in taskMap, keyed by the post page
 * URL.
 */
public class DownLoadFragment extends BaseFragment
{
  /**
   * Static, so every instance of this fragment shares the same tasks and they outlive a recreated
   * view while the process lives. Keys are the post page URL handed to requestPage, or the history
   * URL for StartDownloadEvent. HashMap iteration order is unspecified, which matters for the
   * loops in ResumeTasksEvent and ProgressEvent.
   */
  static final Map<String, DownloadTaskVo> taskMap = new HashMap<String, DownloadTaskVo>();

  /**
   * Created on the thread that builds the fragment, so these messages run on the main looper.
   * Codes: -1 shows the loading row, 1 and 3 hide it, 2 swaps the preview for the how-to card, 4
   * shows the parsed preview, 5 reveals the copy buttons, 0 rebuilds the FAB menu, 6 hides it, and
   * 8 is the refresh tick.
   */
  @SuppressLint("HandlerLeak")
  Handler uiHandler = new Handler() {
    public void handleMessage(Message msg) {
      switch (msg.what) {
      case -1:
        showLoading();
        break;
      case 2:
        hideLoading();
        DownLoadFragment.this.imageCard.setVisibility(View.GONE);
        DownLoadFragment.this.setupHowtoLayout();
        DownLoadFragment.this.howtoCard.setVisibility(View.VISIBLE);
        EventLogger.logEvent(DownLoadFragment.this.activityRef.get(), "下载页面", "显示howto卡片", "");
        break;
      // Each tick re-posts itself 500 ms later only while imageCard is visible, so the loop ends
      // on the first tick after the card is hidden.
      case 8:
        DownLoadFragment.this.postDelayedRefresh();
        break;
      case 3:
        DownLoadFragment.this.hideLoading();
        break;
      case 1:
        DownLoadFragment.this.hideLoading();
        break;
      // Sent after a preview is shown, so title and hashtag copying become available only once a
      // post has been displayed.
      case 5:
        DownLoadFragment.this.copyLayout.setVisibility(View.VISIBLE);
        DownLoadFragment.this.copyAllButton.setVisibility(View.VISIBLE);
        DownLoadFragment.this.copyHashtagButton.setVisibility(View.VISIBLE);
        break;
      // Reached from requestPage after a successful parse and from DownloadEvent when the preview
      // image finishes, so it may run twice for one post, first without and then with the cached
      // file.
      case 4:
        DownLoadFragment.this.hideLoading();
        if (DownLoadFragment.this.html == null)
          break;
        EventLogger.logEvent(DownLoadFragment.this.activityRef.get(), "下载页面", "解析数据结束", DownLoadFragment.this.html.toString());
        // The parser can return a page with no image URL. That counts as an invalid link and only
        // hides the loading row.
        if (TextUtils.isEmpty(DownLoadFragment.this.html.imageUrl)) {
          EventLogger.logEvent(DownLoadFragment.this.activityRef.get(), "下载页面", "解析无效URL", DownLoadFragment.this.html.url);
          DownLoadFragment.this.uiHandler.sendEmptyMessage(3);
          return;
        }
        // If getImagePath throws, imagePath stays empty, the existence check below fails, and the
        // fetch goes to the empty path.
        String imagePath = "";
        try
        {
          imagePath = DownLoadFragment.this.html.getImagePath(DownLoadFragment.this.activityRef.get());
        }
        catch (Exception e) {
          e.printStackTrace();
        }
        // A cached preview is shown at once. Otherwise it is fetched to its path.
        if (new File(imagePath).exists()) {
          Glide.with(DownLoadFragment.this.activityRef.get()).load(new File(imagePath)).into(DownLoadFragment.this.imageView);
          EventLogger.logEvent(DownLoadFragment.this.activityRef.get(), "下载页面", "显示缓存图片", "");
          DownLoadFragment.this.imageView.setVisibility(View.VISIBLE);
          // Type 1 is a video post, which gets the play overlay. Any other type is labelled as an
          // image.
          if (DownLoadFragment.this.html.getType() == 1) {
            DownLoadFragment.this.videoView.setVisibility(View.VISIBLE);
            DownLoadFragment.this.tagText.setVisibility(View.GONE);
          } else {
            DownLoadFragment.this.tagText.setText("IMG");
            DownLoadFragment.this.tagText.setVisibility(View.VISIBLE);
          }
          DownLoadFragment.this.uiHandler.sendEmptyMessage(5);
        } else {
          EventLogger.logEvent(DownLoadFragment.this.activityRef.get(), "下载页面", "没有缓存,先下载imageUrl:" + DownLoadFragment.this.html.imageUrl, "");
          // Flag 0 with false is the preview-fetch form used throughout this class. Its completion
          // comes back as a DownloadEvent, which sends code 4 again so the cached branch shows it.
          DownloadManager.getInstance().startDownload(DownLoadFragment.this.html.imageUrl, imagePath, 0, false);
        } break;
      case 0:
        DownLoadFragment.this.initFabMenu();
        break;
      // The menu is hidden only when it has items, so an empty menu is left alone.
      case 6:
        if (DownLoadFragment.this.fabItemLayout.getChildCount() == 0)
          break;
        DownLoadFragment.this.fabMenu.hide();
        break;
      }
    }
  };
  FloatingActionButton downloadFab;
  FabMenu fabMenu;
  private LinearLayout fabItemLayout;
  TextView checkUrlText;
  CardView imageCard;
  LinearLayout videoLayout;
  RelativeLayout progressLayout;
  ImageView imageView;
  ImageView videoView;
  TextView tagText;
  HtmlVo html;
  private Button adButton;
  private Button adBottomButton;
  private CardView nativeAdCard;
  private CardView pasteCard;
  private CardView checkCard;
  EdittextPaste urlEditText;
  private SharedPreferences settingsStore;
  LinearLayout copyLayout;
  Button copyHashtagButton;
  Button copyAllButton;
  private ProgressBar progressBar;
  private TextView progressText;
  private TextView tvCancel;
  private TextView totalTaskText;
  CardView howtoCard;
  private LinearLayout loadingLayout;
  private RelativeLayout editTextLayout;
  ScrollView scrollView;
  TextView savedTipText;
  String tempUrl;
  int howtoVersion;
  boolean isLoaded;
  /**
   * Format for the remaining-tasks label, read in onAttach so that it can be used when
   * ProgressEvent type 2 carries a count.
   */
  private String leftFormat;
  /**
   * Chooses the branch in parseAndDownload. Starting from false, the branch that shows the
   * progress bar runs, and nothing in this class assigns the field again.
   */
  private boolean autoDownloadEnabled = false;

  private final int statusInactive = 0;
  private final int statusActive = 1;

  private boolean isAdShown = false;
  /**
   * Views passed to registerViewForInteraction. It starts with the two ad buttons, and each bound
   * ad appends its container, so the list keeps growing over repeated binds.
   */
  private List<View> adViews = new ArrayList();
  /**
   * Built by registerDownloadListener. Each callback becomes a taskHandler message with what 1,
   * arg1 as the status code, arg2 as progress or retry count, and obj as the task key.
   */
  private DownloadListener taskDownloadListener;

  /**
   * Runs task updates on the main thread. Each case looks its task up in taskMap by msg.obj, so a
   * key with no entry ends in a NullPointerException rather than being skipped.
   */
  Handler taskHandler = new Handler() {
    public void handleMessage(Message msg) {
      // Only what 1 is produced by the listener. Any other message is dropped.
      if (msg.what != 1)
        return;
      int status = msg.arg1;
      int progress = msg.arg2;
      String downloadId = (String)msg.obj;
      switch (status) {
      case 1:
        ((DownloadTaskVo)taskMap.get(downloadId)).progress = progress;
        // Count -1 tells the ProgressEvent handler to leave the remaining-tasks label unchanged.
        // For example, progress 42 shows "42%" and moves the bar to 42.
        EventBus.getDefault().post(new ProgressEvent(2, progress, downloadId, -1));
        break;
      case 2:
        // This class's ProgressEvent handler has no case for type 3, so here it changes nothing on
        // this screen.
        EventBus.getDefault().post(new ProgressEvent(3));

        DownloadTaskVo vo = (DownloadTaskVo)taskMap.get(downloadId);
        // Status 10 means finished (11 running). ProgressEvent 0 averages these.
        vo.status = 10;
        vo.progress = 100;
        // History is written before ProgressEvent 1 hides the bar, so HistoryAddEvent subscribers
        // see the entry as the download finishes.
        DownLoadFragment.this.saveHistory(downloadId);
        EventBus.getDefault().post(new ProgressEvent(1));
        Toast.makeText(DownLoadFragment.this.activityRef.get(), DownLoadFragment.this.getString(R.string.toast_download_success), Toast.LENGTH_SHORT).show();
        EventLogger.logEvent(DownLoadFragment.this.activityRef.get(), "taskDownList", "onSuccess", downloadId + ":" + status + ":" + progress);

        ((NotificationManager)DownLoadFragment.this.activityRef.get().getSystemService("notification")).cancel(999);
        // The media store is asked to index the finished file at the same path that
        // buildVideoFilePath produced for the download, so the video shows up for gallery apps.
        MediaScannerConnection.scanFile(DownLoadFragment.this.activityRef.get(), new String[] { FileNameUtil.buildVideoFilePath(DownLoadFragment.this.activityRef.get(), vo.mVideoUrl, "", null) }, new String[] { "video/mp4" }, null);

        // Rebuilding the menu picks up the current html type, so the video item matches the post
        // now on screen.
        DownLoadFragment.this.initFabMenu();
        EventLogger.logEvent(DownLoadFragment.this.activityRef.get(), "视频下载", "下载成功", DownLoadFragment.this.html.url);
        break;
      case 3:
        // A failure frees a slot, so waiting tasks get a chance to start in its place.
        EventBus.getDefault().post(new ResumeTasksEvent());
        EventLogger.logEvent(DownLoadFragment.this.activityRef.get(), "视频下载", "下载错误", DownLoadFragment.this.html.url);
        break;
      case 5:
        EventBus.getDefault().post(new ProgressEvent(3));

        // waiting tasks are restarted by ResumeTasksEvent; the retry handler gives up after two attempts
        ((DownloadTaskVo)taskMap.get(downloadId)).status = 14;
        // The retry count travels as msg.what, which is the value retryHandler compares against 2.
        DownLoadFragment.this.retryHandler.sendMessage(Message.obtain(DownLoadFragment.this.retryHandler, progress, downloadId));
        break;
      // Resets progress to -1, which the ProgressEvent handlers clamp to 0%. Any task waiting for
      // a slot is resumed.
      case 11:
        EventBus.getDefault().post(new ResumeTasksEvent());
        ((DownloadTaskVo)taskMap.get(downloadId)).progress = -1;
        break;
      }
    }
  };

  private final int maxConcurrentTasks = 3;
  /**
   * For example, retry 1 leaves the task waiting at 14, while retry 2 or more marks it as error 12
   * with progress -1 and wakes the queue.
   */
  Handler retryHandler = new Handler() {
    public void handleMessage(Message msg) {
      int retryCount = msg.what;
      String downloadId = (String)msg.obj;
      if (retryCount >= 2) {
        EventBus.getDefault().post(new ResumeTasksEvent());
        ((DownloadTaskVo)taskMap.get(downloadId)).status = 12;
        ((DownloadTaskVo)taskMap.get(downloadId)).progress = -1;
        EventLogger.logEvent(DownLoadFragment.this.activityRef.get(), "taskDownList", "2次重复失败,UI设置为错误状态", downloadId);
      }
    }
  };

  /**
   * Fills the URL field from the clipboard and starts parsing. A missing clipboard text, or the
   * literal text "null", is ignored without touching the UI. Any failure is reported to EventLogger
   * instead of being thrown.
   */
  final void pasteFromClipboard() {
    if (isAdded())
      try {
        ClipboardManager clipboardManager = (ClipboardManager)this.activityRef.get().getSystemService("clipboard");
        CharSequence clipboardText = clipboardManager.getText();
        if ((clipboardText == null) || (clipboardText.equals("null"))) {
          return;
        }
        // The loading row is shown before checkAndParseUrl, which shows it again, so the spinner
        // stays up until uiHandler hides it.
        showLoading();
        this.urlEditText.setText(clipboardManager.getText());
        this.urlEditText.setTextColor(getResources().getColor(R.color.black));
        checkAndParseUrl(clipboardText.toString());
      } catch (Exception e) {
        EventLogger.sendException(this.activityRef.get(), "tools-getStringFromClipboard", e, false);
        e.printStackTrace();
      }
  }

  /**
   * Starts the refresh loop that uiHandler code 8 keeps going. Nothing is posted when imageCard is
   * missing or not visible.
   */
  final void postDelayedRefresh()
  {
    if ((this.imageCard != null) && (this.imageCard.getVisibility() == View.VISIBLE))
      this.uiHandler.sendEmptyMessageDelayed(8, 500L);
  }

  @Override
  public int getLayoutId()
  {
    return R.layout.fragment_download;
  }

  @Override
  public void initViews() {
    // Binds every view field once. The handlers and listeners below assume these are non-null.
    this.checkUrlText = ((TextView)findView(R.id.tv_check_url));
    this.downloadFab = ((FloatingActionButton)findView(R.id.fab_download));
    this.fabItemLayout = ((LinearLayout)findView(R.id.ly_fab_item));
    this.adButton = ((Button)findView(R.id.btn_ad));
    this.adBottomButton = ((Button)findView(R.id.btn_ad_bottom));
    this.progressText = ((TextView)findView(R.id.tv_progress));
    this.loadingLayout = ((LinearLayout)findView(R.id.ly_loading));
    this.tvCancel = ((TextView)findView(R.id.tv_cancel));
    this.totalTaskText = ((TextView)findView(R.id.tv_total_task));
    this.howtoCard = ((CardView)findView(R.id.ly_howto));
    this.videoLayout = ((LinearLayout)findView(R.id.ly_video));
    this.progressLayout = ((RelativeLayout)findView(R.id.ly_progress));
    this.progressBar = ((ProgressBar)findView(R.id.progress_download));
    this.imageCard = ((CardView)findView(R.id.ly_img));
    this.copyLayout = ((LinearLayout)findView(R.id.ly_copy));
    this.copyHashtagButton = ((Button)findView(R.id.tv_copy_hashtag));
    this.copyAllButton = ((Button)findView(R.id.tv_copy_all));
    this.urlEditText = ((EdittextPaste)findView(R.id.url));
    this.pasteCard = ((CardView)findView(R.id.paste));
    this.checkCard = ((CardView)findView(R.id.check));
    this.imageView = ((ImageView)findView(R.id.image));
    this.videoView = ((ImageView)findView(R.id.video));
    this.tagText = ((TextView)findView(R.id.tag));
    this.editTextLayout = ((RelativeLayout)findView(R.id.ly_edittext));
    this.scrollView = ((ScrollView)findView(R.id.scroll));
    this.savedTipText = ((TextView)findView(R.id.tv_tip_saved));
    this.nativeAdCard = ((CardView)findView(R.id.ly_ad));
  }

  @Override
  public void initData() {
    // A detached fragment has no activity to read, so nothing is set up and EventBus is not
    // registered.
    if (!isAdded())
      return;
    this.adViews.add(this.adButton);
    this.adViews.add(this.adBottomButton);

    // Paired with the unregister in onDestroy. It must happen before any event subscriber can be
    // called.
    EventBus.getDefault().register(this);
    InitHelper.init(this.activityRef.get());
    this.settingsStore = AppPreferences.getPrefs(this.activityRef.get());

    // Also gives html its empty default, which checkAndParseUrl, the copy buttons and the event
    // handlers dereference without a check.
    initFabMenu();

    this.imageView.setVisibility(View.GONE);
    this.videoView.setVisibility(View.GONE);
    this.tagText.setVisibility(View.GONE);

    // The right-hand icon appears only while the trimmed text passes FileNameUtil.isAvailable, so
    // a partial URL shows no icon.
    this.urlEditText.addTextChangedListener(new TextWatcher() {
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (FileNameUtil.isAvailable(DownLoadFragment.this.activityRef.get(), DownLoadFragment.this.urlEditText.getText().toString().trim())) {
          Drawable drawable = DownLoadFragment.this.activityRef.get().getResources().getDrawable(R.drawable.icon_edittext_paste);
          drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
          DownLoadFragment.this.urlEditText.setCompoundDrawables(null, null, drawable, null);
        } else {
          DownLoadFragment.this.urlEditText.setCompoundDrawables(null, null, null, null);
        }
      }

      public void beforeTextChanged(CharSequence s, int start, int count, int after)
      {
      }

      public void afterTextChanged(Editable s)
      {
      }
    });
    // Action 0 is the IME-less action, such as a hardware Enter key.
    this.urlEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == 0) {
          // Index 2 of the compound drawables is the right-hand one, which the TextWatcher sets
          // only for accepted URLs.
          Drawable drawable = DownLoadFragment.this.urlEditText.getCompoundDrawables()[2];
          if (drawable != null) {
            if (TextUtils.isEmpty(DownLoadFragment.this.urlEditText.getText().toString().trim())) {
              DownLoadFragment.this.pasteFromClipboard();
            } else {
              // Clearing replaces html with an empty page, not null, so later dereferences still
              // work and the FAB shows the hint toast.
              DownLoadFragment.this.showLoading();
              DownLoadFragment.this.urlEditText.setText("");
              if (DownLoadFragment.this.html != null) {
                DownLoadFragment.this.html = new HtmlVo();
                DownLoadFragment.this.initFabMenu();
              }
              DownLoadFragment.this.imageView.setVisibility(View.GONE);
              DownLoadFragment.this.videoView.setVisibility(View.GONE);
              DownLoadFragment.this.tagText.setVisibility(View.GONE);
              DownLoadFragment.this.hideLoading();

              DownLoadFragment.this.copyLayout.setVisibility(View.GONE);
            }
          }
        }
        return false;
      }
    });
    // The how-to card is shown once per app version code. For example, a stored 0 and an installed
    // 5 shows it and stores 5, and the next start skips it.
    SharedPreferences settings = AppPreferences.getPrefs(this.activityRef.get());
    this.howtoVersion = settings.getInt("howto_version", 0);
    int updateVersion = FileNameUtil.getVersionCode(this.activityRef.get());
    if (this.howtoVersion != updateVersion) {
      setupHowtoLayout();
      this.howtoCard.setVisibility(View.VISIBLE);
      settings.edit().putInt("howto_version", updateVersion).apply();
      EventLogger.logEvent(this.activityRef.get(), "下载页面", "显示howto卡片", "");
    } else {
      this.howtoCard.setVisibility(View.GONE);
      // Without a new version, a valid saved URL is looked up in history by its form without a
      // query string.
      String url = FileNameUtil.getSavedUrl(this.activityRef.get());
      if ((!TextUtils.isEmpty(url)) && (FileNameUtil.isAvailable(DownLoadFragment.this.activityRef.get(), url))) {
        String originalUrl = originalUrl(url);
        List pagerSaved = this.db.findAllByWhere(HistoryVo.class, " url = " + sqlLiteral(originalUrl));
        if ((pagerSaved != null) && (pagerSaved.size() != 0)) {
          String imagePath = ((HistoryVo)pagerSaved.get(0)).getImgUrl();
          // A history row with its preview image still on disk is left as is. A missing image
          // triggers a fresh parse of the stored URL.
          if (!new File(FileNameUtil.buildImageFilePath(this.activityRef.get(), imagePath, "", null)).exists()) {
            showLoading();
            this.urlEditText.setText(((HistoryVo)pagerSaved.get(0)).getUrl());
            this.urlEditText.setTextColor(getResources().getColor(R.color.black));
            checkAndParseUrl(((HistoryVo)pagerSaved.get(0)).getUrl());
          }
        } else {
          // Only a valid saved URL with no history row falls back to the clipboard. An empty or
          // invalid saved URL does nothing.
          pasteFromClipboard();
        }
      }
    }

    this.pasteCard.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        DownLoadFragment.this.pasteFromClipboard();

        EventLogger.logEvent(DownLoadFragment.this.activityRef.get(), "下载页面", "点击Paste按钮", "");
      }
    });
    this.checkCard.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        String url = DownLoadFragment.this.urlEditText.getText().toString().trim();
        // Empty text or the literal text "null" counts as no input and shows the hint instead of
        // parsing.
        if ((TextUtils.isEmpty(url)) || (url.equals("null"))) {
          ToastUtil.show(DownLoadFragment.this.activityRef.get(), DownLoadFragment.this.activityRef.get().getString(R.string.frag_url_hint));
          return;
        }
        DownLoadFragment.this.showLoading();
        DownLoadFragment.this.checkAndParseUrl(url);

        EventLogger.logEvent(DownLoadFragment.this.activityRef.get(), "下载页面", "点击Check按钮", "");
      }
    });
    this.copyHashtagButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Uses whatever the last parse put in html, or the empty default before any parse.
        if (TextUtils.isEmpty(DownLoadFragment.this.html.hashTag)) {
          Toast.makeText(DownLoadFragment.this.activityRef.get(), DownLoadFragment.this.getString(R.string.toast_hashtag_null), Toast.LENGTH_SHORT).show();
        } else {
          ((ClipboardManager)DownLoadFragment.this.activityRef.get().getSystemService("clipboard")).setText(DownLoadFragment.this.html.hashTag);
          Toast.makeText(DownLoadFragment.this.activityRef.get(), DownLoadFragment.this.getString(R.string.toast_copy_hashtag), Toast.LENGTH_SHORT).show();
        }
        EventLogger.logEvent(DownLoadFragment.this.activityRef.get(), "下载页面", "点击HashTag复制", "");
      }
    });
    this.copyAllButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Runs when at least one of title and hashtag is non-empty.
        if ((TextUtils.isEmpty(DownLoadFragment.this.html.title)) && (TextUtils.isEmpty(DownLoadFragment.this.html.hashTag))) {
          Toast.makeText(DownLoadFragment.this.activityRef.get(), DownLoadFragment.this.getString(R.string.toast_nothing_copy), Toast.LENGTH_SHORT).show();

          return;
        }
        // Title and hashtags are joined with no separator between them.
        String copyString = DownLoadFragment.this.html.title + DownLoadFragment.this.html.hashTag;
        ((ClipboardManager)DownLoadFragment.this.activityRef.get().getSystemService("clipboard")).setText(copyString);
        Toast.makeText(DownLoadFragment.this.activityRef.get(), DownLoadFragment.this.getString(R.string.toast_copy_all), Toast.LENGTH_SHORT).show();
        EventLogger.logEvent(DownLoadFragment.this.activityRef.get(), "下载页面", "点击Copy All复制", "");
      }
    });
    // Sets the initial label to 1, the result of 2 - 1.
    this.totalTaskText.setText(getString(R.string.number_of_left, 2 - 1));
    this.tvCancel.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        EventLogger.logEvent(DownLoadFragment.this.activityRef.get(), "下载页面", "隐藏进度条", "");
        // ProgressEvent 1 already hides the layout through the subscriber. The direct hide below
        // makes it take effect in this click as well.
        EventBus.getDefault().post(new ProgressEvent(1));

        DownLoadFragment.this.progressLayout.setVisibility(View.GONE);
        NotificationManager notMgr = (NotificationManager)DownLoadFragment.this.activityRef.get().getSystemService("notification");
        // 999 is the notification id that the success path in taskHandler also cancels.
        notMgr.cancel(999);
      }
    });
    // Both the image and the video row open the preview, or start the download when no video file
    // exists yet.
    this.imageView.setOnClickListener(new PreviewClickListener());
    this.videoLayout.setOnClickListener(new PreviewClickListener());
    registerDownloadListener();
  }

  private void registerDownloadListener() {
    // Created once per fragment instance. The live downloader (util.DownloadManager) keeps its own
    // FileDownloader listener, so nothing hands these per-page callbacks on.
    if (taskDownloadListener == null) {
      // forwards the download service callbacks to taskHandler
      taskDownloadListener = new DownloadListener() {
        public void onFailed(String url) {
          Message msg = DownLoadFragment.this.taskHandler.obtainMessage(1);
          msg.arg1 = 3;
          msg.obj = url;
          DownLoadFragment.this.taskHandler.sendMessage(msg);
        }

        public void onSuccess(String url)
        {
          Message msg = DownLoadFragment.this.taskHandler.obtainMessage(1);
          msg.arg1 = 2;
          msg.obj = url;
          DownLoadFragment.this.taskHandler.sendMessage(msg);
        }

        public void onProgress(String url, int progress)
        {
          Message msg = DownLoadFragment.this.taskHandler.obtainMessage(1);
          msg.arg1 = 1;
          msg.arg2 = progress;

          msg.obj = url;
          DownLoadFragment.this.taskHandler.sendMessage(msg);
        }

        public void onRetry(String url, int retryCount)
        {
          Message msg = DownLoadFragment.this.taskHandler.obtainMessage(1);
          msg.arg1 = 5;
          msg.arg2 = retryCount;

          msg.obj = url;
          DownLoadFragment.this.taskHandler.sendMessage(msg);
        }
      };
    }
  }

  private void bindNativeAd(NativeAd ad)
  {
    // Fills the top ad block from the same ad object that showNativeAd uses for the bottom card.
    findView(R.id.view_line);
    LinearLayout nativeAdLayout = (LinearLayout)findView(R.id.ly_loading_ad);
    ImageView icon = (ImageView)findView(R.id.iv_ad_icon);
    TextView title = (TextView)findView(R.id.tv_ad_title);
    TextView des = (TextView)findView(R.id.tv_ad_body);
    ImageView choice = (ImageView)findView(R.id.iv_choice);

    Button button = (Button)findView(R.id.btn_ad);

    // A null ad leaves the views as they are and registers nothing.
    if (ad != null) {
      if (!TextUtils.isEmpty(ad.getAdIcon().getUrl())) {
        Glide.with(this.activityRef.get()).load(ad.getAdIcon().getUrl()).into(icon);
      }

      choice.setImageResource(R.drawable.icon_adchoice);

      title.setText(ad.getAdTitle());
      des.setText(ad.getAdBody());

      // The container joins adViews before registration, so the whole block and both ad buttons
      // are clickable.
      this.adViews.add(nativeAdLayout);
      ad.registerViewForInteraction(nativeAdLayout, this.adViews);

      button.setText(ad.getAdCallToAction());
      choice.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          DownLoadFragment.this.activityRef.get().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/about/ads/#")));
        }
      });
    }
  }

  /**
   * Rebuilds the FAB menu for the current post and does nothing when the fragment is detached.
   */
  final void initFabMenu()
  {
    if (!isAdded())
      return;
    if (this.html == null) {
      this.html = new HtmlVo();
    }
    // Only type 1 gets the video layout. Every other type, including the empty default, gets type
    // 0.
    int type = this.html.getType() == 1 ? 1 : 0;
    // Old items are removed first, so repeated rebuilds do not stack menu entries.
    this.fabItemLayout.removeAllViews();
    this.fabMenu = new FabMenu(this.activityRef.get(), this.fabItemLayout, type, new FabItemClickListener());

    // The listener reads html at click time, so it follows later parses without being set again.
    this.downloadFab.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        if ((DownLoadFragment.this.html == null) || (TextUtils.isEmpty(DownLoadFragment.this.html.imageUrl)))
          ToastUtil.show(DownLoadFragment.this.activityRef.get(), DownLoadFragment.this.activityRef.get().getString(R.string.frag_url_hint));
        else
          DownLoadFragment.this.fabMenu.toggle();
      }
    });
  }

  /**
   * Starts a video download with flag 1 and true. Only downloadUrl and filePath reach
   * DownloadManager.
   */
  public void sendDownloadBroadcast(String downloadId, String downloadUrl, String filePath)
  {
    if (!isAdded())
      return;
    DownloadManager.getInstance().startDownload(downloadUrl, filePath, 1, true);
    EventLogger.logEvent(this.activityRef.get(), "下载页面", "开始下载视频...", "");
  }

  /**
   * Counts tasks with status 11 (running). ResumeTasksEvent subtracts this from 3 to get how many
   * waiting tasks it may start.
   */
  private int countRunningTasks() {
    int runningCount = 0;
    for (String key : taskMap.keySet()) {
      if (((DownloadTaskVo)taskMap.get(key)).status == 11) {
        runningCount++;
      }
    }
    return runningCount;
  }

  /**
   * Expects html to be non-null, because the URL is written into it before validation.
   */
  private void checkAndParseUrl(String originalUrl) {
    if (!isAdded())
      return;
    this.howtoCard.setVisibility(View.GONE);
    this.loadingLayout.setVisibility(View.VISIBLE);
    this.videoLayout.setVisibility(View.GONE);

    // Recording the URL here lets the ClipboardEvent and ParseUrlEvent handlers skip a repeat
    // request for the same post.
    this.html.url = originalUrl;

    InputMethodManager imm = (InputMethodManager)this.activityRef.get().getSystemService("input_method");

    // The soft keyboard is hidden so the preview area is not covered.
    imm.hideSoftInputFromWindow(this.urlEditText.getWindowToken(), 0);
    // INVISIBLE keeps the preview's layout space, so the card does not jump while loading.
    this.imageView.setVisibility(View.INVISIBLE);
    this.videoView.setVisibility(View.INVISIBLE);
    this.tagText.setVisibility(View.INVISIBLE);

    this.copyAllButton.setVisibility(View.INVISIBLE);
    this.copyHashtagButton.setVisibility(View.INVISIBLE);
    this.copyLayout.setVisibility(View.INVISIBLE);

    // URLs that FileNameUtil.isAvailable rejects are never requested. They only hide the loading
    // row through code 3.
    if (FileNameUtil.isAvailable(DownLoadFragment.this.activityRef.get(), originalUrl)) {
      try {
        this.urlEditText.setText(originalUrl);
      } catch (Exception e) {
        e.printStackTrace();
      }
      requestPage(originalUrl);
    } else {
      EventLogger.logEvent(this.activityRef.get(), "下载页面", "用户提供的URL格式不正确:" + originalUrl, "");
      this.uiHandler.sendEmptyMessage(3);
    }
  }

  /**
   * OkHttp runs both callbacks off the main thread, so results reach the UI only as uiHandler
   * codes 4 and 3.
   */
  private void requestPage(final String url)
  {
    HttpClientProvider.getClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback()
    {
      public void onResponse(Call call, Response response) throws IOException
      {
        // The whole body is read into a string before parsing. A null parse result sends 3, which
        // hides the loading row.
        if (DownLoadFragment.this.parseAndDownload(url, response.body().string())) {
          DownLoadFragment.this.uiHandler.sendEmptyMessage(4);
        } else {
          DownLoadFragment.this.uiHandler.sendEmptyMessage(3);
        }
      }

      public void onFailure(Call call, IOException e) {
        // A network failure becomes code 3, and the exception text rides along as msg.obj.
        DownLoadFragment.this.uiHandler.sendMessage(Message.obtain(DownLoadFragment.this.uiHandler, 3, e.toString()));
      }
    });
  }

  /**
   * Runs on the OkHttp callback thread and returns whether the parser produced a page. The result
   * replaces html wholesale.
   */
  private boolean parseAndDownload(String url, String html) {
    if (!isAdded())
      return false;
    this.html = new PageHtmlParser(this.activityRef.get(), url, html, false).parse();
    this.isLoaded = false;

    // One task per page URL. Parsing the same post again reuses its entry, so status and progress
    // carry over.
    DownloadTaskVo taskVo = (DownloadTaskVo)taskMap.get(url);
    if (taskVo == null) {
      taskVo = new DownloadTaskVo();
      taskVo.url = url;
      taskMap.put(url, taskVo);
    }

    // The task keeps its own copy of the post data, so saveHistory can work after html has moved
    // on to another post.
    if (this.html != null) {
      taskVo.imageUrl = this.html.imageUrl;
      taskVo.title = this.html.title;
      taskVo.resLink = this.html.resLink;
      taskVo.hashTags = this.html.hashTag;
      try
      {
        File imageFile = new File(FileNameUtil.buildImageFilePath(this.activityRef.get(), this.html.imageUrl, "", null));
        // Preview image is fetched to its path, the same way uiHandler code 4 does it.
        if (!imageFile.exists())
          DownloadManager.getInstance().startDownload(this.html.imageUrl, this.html.getImagePath(this.activityRef.get()), 0, false);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      // Only video posts get a video URL and progress -1. Image posts get no video download from
      // here.
      if (this.html.getType() == 1) {
        taskVo.type = 1;
        String downloadUrl = this.html.videoUrl;
        taskVo.mVideoUrl = downloadUrl;
        File videoFile = new File(FileNameUtil.buildVideoFilePath(getContext(), downloadUrl, "", null));
        File oldVideoFile = new File(FileNameUtil.buildVideoFilePath(getContext(), downloadUrl, "", null));
        ((DownloadTaskVo)taskMap.get(url)).type = 1;
        ((DownloadTaskVo)taskMap.get(url)).mVideoUrl = downloadUrl;
        ((DownloadTaskVo)taskMap.get(url)).progress = -1;

        // An existing file means the video is already saved, so nothing restarts.
        if ((!videoFile.exists()) && (!oldVideoFile.exists())) {
          // Marking status 11 counts the task against the three-slot limit used by
          // ResumeTasksEvent.
          if (this.autoDownloadEnabled) {
            ((DownloadTaskVo)taskMap.get(url)).status = 11;
            sendDownloadBroadcast(url, downloadUrl, FileNameUtil.buildVideoFilePath(this.activityRef.get(), downloadUrl, "", null));
          } else {
            // Shows the progress bar and hides the FAB menu before the download is started.
            EventLogger.logEvent(this.activityRef.get(), "下载页面", "开始为用户自动下载视频", "");
            EventBus.getDefault().post(new ProgressEvent(0));
            this.uiHandler.sendEmptyMessage(6);
            sendDownloadBroadcast(url, downloadUrl, FileNameUtil.buildVideoFilePath(this.activityRef.get(), downloadUrl, "", null));
          }
        }
      }
      // True even when imageUrl is empty. uiHandler code 4 then turns that case into code 3.
      return true;
    }
    return false;
  }

  /** The post URL without its query string. */
  private static String originalUrl(String url) {
    // For example, "a/b?c=1" becomes "a/b", and a URL with no '?' is returned unchanged.
    int query = url.indexOf('?');
    return query < 0 ? url : url.substring(0, query);
  }

  /**
   * Keeps null task fields out of the history row, which stores empty strings instead.
   */
  private String nullToEmpty(String str) {
    if (str == null)
      return "";
    return str;
  }

  /**
   * Single quotes are doubled and the value is wrapped in quotes. For example, O'Neil becomes
   * 'O''Neil', and null becomes 'null'.
   */
  private static String sqlLiteral(String value) {
    return "'" + String.valueOf(value).replace("'", "''") + "'";
  }

  /**
   * Replaces any history row for this post with a new one built from its taskMap entry. A null url
   * does nothing.
   */
  final void saveHistory(String url) {
    if (url != null) {
      // The lookup compares the url column with the form that has no query string.
      List pagerSaved = this.db.findAllByWhere(HistoryVo.class, " url = " + sqlLiteral(originalUrl(url)));

      if ((pagerSaved != null) && (pagerSaved.size() != 0)) {
        // Each found row is deleted by its own form without a query, so duplicates under that form
        // all go.
        for (HistoryVo delHistoryVo : (List<HistoryVo>) pagerSaved) {
          this.db.deleteByWhere(HistoryVo.class, "url = " + sqlLiteral(originalUrl(delHistoryVo.getUrl())));
        }
      }

      // Relies on an entry for url, which parseAndDownload or StartDownloadEvent create before a
      // download can succeed.
      DownloadTaskVo taskVo = taskMap.get(url);

      HistoryVo historyVo = new HistoryVo();
      historyVo.setTitle(nullToEmpty(taskVo.title));
      historyVo.setImgUrl(nullToEmpty(taskVo.imageUrl));
      historyVo.setVideoUrl(nullToEmpty(taskVo.mVideoUrl));
      // The save time in milliseconds becomes the row's date.
      historyVo.setDate(System.currentTimeMillis());
      historyVo.setUrl(nullToEmpty(url));
      historyVo.setResLink(nullToEmpty(taskVo.resLink));
      historyVo.setHashTags(nullToEmpty(taskVo.hashTags));
      if (taskVo.type == 1)
        historyVo.setType(1);
      else {
        historyVo.setType(0);
      }
      // The full url, query included, is what gets stored.
      this.db.save(historyVo);
      // Other screens learn of the new row through this event.
      EventBus.getDefault().post(new HistoryAddEvent(historyVo));
    }
  }

  /**
   * Pastes only when the event's URL differs from the post already loaded.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(ClipboardEvent event) {
    // Reads html.url, so html must already be set. initData's initFabMenu call guarantees that.
    if (!TextUtils.equals(event.url, this.html.url))
      pasteFromClipboard();
  }

  /**
   * Shows the how-to card in place of the preview, then removes the native ad card one second
   * later.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(ShowHowtoEvent event)
  {
    this.imageCard.setVisibility(View.GONE);
    setupHowtoLayout();
    this.howtoCard.setVisibility(View.VISIBLE);

    // The delayed step checks isAdded, because the fragment may be detached by the time it runs.
    new Handler().postDelayed(new Runnable() {
      public void run() {
        if (DownLoadFragment.this.isAdded()) {
          if ((DownLoadFragment.this.nativeAdCard != null) && (DownLoadFragment.this.nativeAdCard.getParent() != null)) {
            ((ViewGroup)DownLoadFragment.this.nativeAdCard.getParent()).removeView(DownLoadFragment.this.nativeAdCard);
          }
        }
      }
    }
    , 1000L);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(PasteEvent event)
  {
    pasteFromClipboard();
  }

  @Override
  public void onDestroy() {
    // Stops event delivery before the fragment is torn down. It pairs with register in initData.
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(ProgressEvent event)
  {
    if (!isAdded()) return;
    // Type 0 shows the bar with a combined figure, 1 hides it, and 2 shows one task's progress.
    // Other types are ignored here.
    switch (event.type)
    {
    case 0:
      int total = 0;
      int totalProgress = 0;
      for (String key : taskMap.keySet()) {
        DownloadTaskVo taskVo = (DownloadTaskVo)taskMap.get(key);
        // Only tasks with status 10 count toward the figure.
        if (taskVo.status == 10) {
          total++;
          totalProgress += taskVo.progress;
        }
      }
      // A zero count becomes 1 so the division below cannot fail. For example, no finished tasks
      // gives 0 / 1 = 0%.
      if (total == 0) {
        total++;
      }
      // For example, finished tasks at 100 and 40 give 140 / 2 = 70%, and a negative average is
      // clamped to 0.
      this.progressBar.setProgress(totalProgress / total < 0 ? 0 : totalProgress / total);
      this.progressText.setText((totalProgress / total < 0 ? 0 : totalProgress / total) + "%");

      this.progressLayout.setVisibility(View.VISIBLE);
      break;
    case 1:
      this.progressLayout.setVisibility(View.GONE);
      break;
    case 2:
      // For example, progress -1 from a task that has not started shows as 0%.
      this.progressBar.setProgress(event.progress < 0 ? 0 : event.progress);
      this.progressText.setText((event.progress < 0 ? 0 : event.progress) + "%");

      // A count of -1 leaves the remaining-tasks label as it was.
      if (event.count != -1) {
        this.totalTaskText.setText(String.format(this.leftFormat, event.count));
      }break;
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    this.leftFormat = getString(R.string.number_of_left);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(ParseUrlEvent event) {
    // Skips parsing when the event URL matches the current post. html must be non-null.
    if (!TextUtils.equals(event.url, this.html.url))
      checkAndParseUrl(event.url);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(StartDownloadEvent event)
  {
    // A history entry creates a new task, replacing any entry with the same URL, and a URL looks
    // up an existing one.
    DownloadTaskVo taskVo = null;
    // The FAB menu is hidden whenever a history download is queued.
    if (event.history != null) {
      HistoryVo historyVo = event.history;
      taskVo = new DownloadTaskVo();
      taskVo.url = historyVo.getUrl();
      taskVo.mVideoUrl = historyVo.getVideoUrl();
      taskMap.put(historyVo.getUrl(), taskVo);

      this.uiHandler.sendEmptyMessage(6);
    }
    // When both fields are set, the lookup by url replaces the history task, and a miss leaves
    // nothing to start.
    if (event.url != null) {
      taskVo = (DownloadTaskVo)taskMap.get(event.url);
    }
    // The file path is derived from the task's video URL, the same way as everywhere else in this
    // class.
    if (taskVo != null) {
      sendDownloadBroadcast(taskVo.url, taskVo.mVideoUrl, FileNameUtil.buildVideoFilePath(this.activityRef.get(), taskVo.mVideoUrl, "", null));
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Restarts the refresh loop if the preview card is showing when the screen returns.
    postDelayedRefresh();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(ImageUrlEvent event) {
    final String imagePath = event.imageUrl;
    // The event URL becomes the post's preview image and is fetched to its path.
    this.html.imageUrl = imagePath;
    // Fetched with the preview flags (0, false). Completion arrives as a DownloadEvent whose URL
    // equals html.imageUrl, which then shows the preview.
    DownloadManager.getInstance().startDownload(imagePath, FileNameUtil.buildImageFilePath(this.activityRef.get(), imagePath, "", null), 0, false);
    EventLogger.logEvent(DownLoadFragment.this.activityRef.get(), "下载页面", "保存url对应的图片:" + imagePath, "");
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(ResumeTasksEvent event)
  {
    // At most 3 minus the number of running tasks are started. For example, 1 running allows 2
    // restarts. With 3 or more running, nothing starts.
    int size = 3 - countRunningTasks();
    for (String key : taskMap.keySet()) {
      DownloadTaskVo taskVo = (DownloadTaskVo)taskMap.get(key);
      if (size <= 0) break;
      if (taskVo.status == 14) {
        sendDownloadBroadcast(taskVo.url, taskVo.mVideoUrl, FileNameUtil.buildVideoFilePath(this.activityRef.get(), taskVo.mVideoUrl, "", null));
        taskVo.status = 11;
        size--;
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(DownloadEvent event) {
    // A fetched preview is shown as a cached one (uiHandler code 4).
    if ((this.html != null) && (event.status == FileDownloadStatus.completed) && TextUtils.equals(event.url, this.html.imageUrl))
      this.uiHandler.sendEmptyMessage(4);
  }

  /**
   * Loads an ad only for state 1. showNativeAd sets adLoaded, so once an ad is shown later state-1
   * events load nothing.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(AdStateEvent event) {
    if ((event.state == 1) && (!this.adLoaded))
      loadAd();
  }

  /**
   * No isAdded guard, unlike hideLoading. Callers reach it while views exist.
   */
  final void showLoading()
  {
    this.loadingLayout.setVisibility(View.VISIBLE);
  }

  final void hideLoading() {
    // Handler messages can arrive after detach, so the hide is skipped then.
    if (!isAdded())
      return;
    this.loadingLayout.setVisibility(View.GONE);
  }

  /**
   * Image loading waits until howto1 has a measured width.
   */
  private void setupHowtoLayout() {
    if (!isAdded())
      return;
    final ImageView howto1 = (ImageView)findView(R.id.iv_howto1);
    final ImageView howto1_1 = (ImageView)findView(R.id.iv_howto1_1);
    final ImageView howto2 = (ImageView)findView(R.id.iv_howto2);
    ImageView howto3 = (ImageView)findView(R.id.iv_howto3);
    ImageView howto4 = (ImageView)findView(R.id.iv_howto4);
    ImageView howto5 = (ImageView)findView(R.id.iv_howto5);

    howto1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      public void onGlobalLayout() {
        int width = howto1.getMeasuredWidth();
        // Layout passes with width 0 are ignored, so the listener stays registered until a real
        // width exists.
        if (width <= 0) {
          return;
        }
        // Removed after the first usable pass, so the images load once per setupHowtoLayout call.
        howto1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        DownLoadFragment.this.loadHowtoImage(howto1, R.drawable.howto1);
        DownLoadFragment.this.loadHowtoImage(howto1_1, R.drawable.howto1_1);
        DownLoadFragment.this.loadHowtoImage(howto2, R.drawable.howto2_2);
      }
    });
  }

  // height to width ratio of each how-to image
  private float getHowtoRatio(int resId) {
    // Drawables not listed in the switch fall back to 1.0.
    float ratio = 1.0F;
    switch (resId) {
    case R.drawable.howto1_1:
      ratio = 1.7777778F;
      break;
    case R.drawable.howto1:
      ratio = 1.5777777F;
      break;
    case R.drawable.howto2_2:
      ratio = 1.6444445F;
      break;
    }

    return ratio;
  }

  private void loadHowtoImage(ImageView image, int resId) {
    int viewWidth = image.getMeasuredWidth();
    float ratio = getHowtoRatio(resId);
    // For example, a 600 px wide view with howto2_2's ratio gives 600 × 1.6444445 = 986 after
    // truncation.
    viewWidth = (int)(viewWidth * ratio);
    Glide.with(this.activityRef.get()).load(resId).into(image);
  }

  class FabItemClickListener
    implements View.OnClickListener
  {
    FabItemClickListener()
    {
    }

    @Override
    public void onClick(View v) {
      // The video item is position 0. Any other item is the image item.
      int position = v.getId() == R.id.download_video ? 0 : 1;
      // The video item reads html.videoUrl and the image item reads html.imageUrl. An empty value
      // stops the click with the hint toast.
      String url = position == 0 ? DownLoadFragment.this.html.videoUrl : DownLoadFragment.this.html.imageUrl;
      if (TextUtils.isEmpty(url)) {
        ToastUtil.show(DownLoadFragment.this.activityRef.get(), DownLoadFragment.this.activityRef.get().getString(R.string.frag_url_hint));
        return;
      }
      if (position == 0) {
        // History is written before the download is started or checked, so a post is saved even
        // when its file already exists.
        DownLoadFragment.this.saveHistory(DownLoadFragment.this.html.url);

        File videoFile = new File(FileNameUtil.buildVideoFilePath(DownLoadFragment.this.activityRef.get(), url, "", null));
        File oldVideoFile = new File(FileNameUtil.buildVideoFilePath(DownLoadFragment.this.activityRef.get(), url, "", null));

        // An existing file means the video is already saved, so the click only updates history.
        if ((!videoFile.exists()) && (!oldVideoFile.exists()))
        {
          // The parsed post's task (a fresh one if there is none) is set to progress -1, which
          // counts as not started.
          DownloadTaskVo taskVo0 = taskMap.containsKey(DownLoadFragment.this.html.url) ? taskMap.get(DownLoadFragment.this.html.url) : new DownloadTaskVo();
          taskVo0.url = DownLoadFragment.this.html.url;
          taskVo0.progress = -1;
          taskMap.put(DownLoadFragment.this.html.url, taskVo0);

          DownLoadFragment.this.sendDownloadBroadcast(DownLoadFragment.this.html.url, url, FileNameUtil.buildVideoFilePath(DownLoadFragment.this.activityRef.get(), url, "", null));
          // Shows the progress bar for the new download.
          EventBus.getDefault().post(new ProgressEvent(0));
          EventLogger.logEvent(DownLoadFragment.this.activityRef.get(), "视频下载", "开始下载", DownLoadFragment.this.html.url);
        }
      } else {
        // Images use flag 0 with true, unlike the preview fetches, which pass false.
        DownloadManager.getInstance().startDownload(url, FileNameUtil.buildImageFilePath(DownLoadFragment.this.activityRef.get(), url, "", null), 0, true);
      }
    }
  }

  class PreviewClickListener
    implements View.OnClickListener
  {
    PreviewClickListener()
    {
    }

    public void onClick(View v)
    {
      // Video posts read the video URL from the task for html.url, so parseAndDownload must have
      // created that entry.
      if (DownLoadFragment.this.html.getType() == 1)
      {
        HistoryVo historyVo = new HistoryVo();
        historyVo.setVideoUrl(taskMap.get(DownLoadFragment.this.html.url).mVideoUrl);
        historyVo.setType(1);
        historyVo.setUrl(DownLoadFragment.this.html.url);

        Log.e("--", taskMap.get(DownLoadFragment.this.html.url).mVideoUrl + "-" + DownLoadFragment.this.html.videoUrl);
        // With the file on disk the player opens. Otherwise the click posts StartDownloadEvent,
        // whose handler finds this task by html.url and starts it.
        if (new File(FileNameUtil.buildVideoFilePath(DownLoadFragment.this.activityRef.get(), taskMap.get(DownLoadFragment.this.html.url).mVideoUrl, "", null)).exists()) {
          Intent intent = new Intent(DownLoadFragment.this.activityRef.get(), VideoPreActivity.class);
          intent.putExtra("video_path", historyVo);
          DownLoadFragment.this.activityRef.get().startActivity(intent); } else {
          // The event reaches this class's StartDownloadEvent handler, which starts the task found
          // under html.url.
          EventBus.getDefault().post(new StartDownloadEvent(DownLoadFragment.this.html.url, false));
        }
      } else {
        // Image posts always open the image viewer with the remote image URL and page URL.
        HistoryVo historyVo = new HistoryVo();
        historyVo.setImgUrl(DownLoadFragment.this.html.imageUrl);
        historyVo.setUrl(DownLoadFragment.this.html.url);
        historyVo.setType(0);
        Intent intent = new Intent(DownLoadFragment.this.activityRef.get(), ImagePreActivity.class);
        intent.putExtra("img_path", historyVo);
        DownLoadFragment.this.activityRef.get().startActivity(intent);
      }
    }
  }

  @Override
  protected void showNativeAd(AdData ad)
  {
    // Needs the card and an ad object. Otherwise nothing changes and adLoaded stays as it was.
    if ((this.nativeAdCard == null) || ((ad == null) || (ad.nativeAd == null))) return;

    // Set before the views are filled, so AdStateEvent stops requesting more ads.
    this.adLoaded = true;
    final NativeAd nativeAd = ad.nativeAd;

    this.nativeAdCard.setVisibility(View.VISIBLE);

    final ImageView adCoverBottom = (ImageView)findView(R.id.iv_ad_cover_bottom);
    final ImageView adIconBottom = (ImageView)findView(R.id.iv_ad_icon_bottom);
    ImageView adChoice = (ImageView)findView(R.id.iv_choice_bottom);
    TextView title = (TextView)findView(R.id.tv_ad_title_bottom);
    TextView socialContext = (TextView)findView(R.id.tv_ad_sub_title_bottom);
    TextView body = (TextView)findView(R.id.tv_ad_sub_des);
    Button callToAction = (Button)findView(R.id.btn_ad_bottom);

    // The cover stays hidden during the slide and is shown 200 ms after the animation ends.
    adCoverBottom.setVisibility(View.GONE);

    if ((nativeAd.getAdCoverImage() != null) && (nativeAd.getAdCoverImage().getUrl() != null)) {
      Glide.with(this.activityRef.get()).load(nativeAd.getAdCoverImage().getUrl()).into(adCoverBottom);
    }

    adChoice.setImageResource(R.drawable.icon_adchoice);
    adChoice.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        DownLoadFragment.this.activityRef.get().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/about/ads/#")));
      }
    });
    if (!TextUtils.isEmpty(nativeAd.getAdTitle()))
      title.setText(nativeAd.getAdTitle());
    if (!TextUtils.isEmpty(nativeAd.getAdSocialContext())) {
      socialContext.setText(nativeAd.getAdSocialContext());
    }
    if (!TextUtils.isEmpty(nativeAd.getAdBody())) {
      body.setText(nativeAd.getAdBody());
    }
    if (!TextUtils.isEmpty(nativeAd.getAdCallToAction())) {
      callToAction.setText(nativeAd.getAdCallToAction());
    }

    // The card joins adViews before registration, so the whole card and both buttons count as ad
    // clicks.
    this.adViews.add(this.nativeAdCard);
    nativeAd.registerViewForInteraction(this.nativeAdCard, this.adViews);

    int[] location = new int[2];
    this.pasteCard.getLocationOnScreen(location);

    // Slides the card up from 300 dp below its place to 0 over 500 ms.
    ObjectAnimator animator = ObjectAnimator.ofFloat(this.nativeAdCard, "translationY", FileNameUtil.dpToPx(this.activityRef.get(), 300.0F), 0.0F);

    animator.setDuration(500L);
    animator.addListener(new Animator.AnimatorListener()
    {
      // After a 200 ms delay the card settles at 0 and the cover and icon images load.
      public void onAnimationEnd(Animator animation) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
          public void run() {
            adCoverBottom.setVisibility(View.VISIBLE);
            DownLoadFragment.this.nativeAdCard.setTranslationY(0.0F);
            if ((nativeAd.getAdCoverImage() != null) && (nativeAd.getAdCoverImage().getUrl() != null))
              Glide.with(DownLoadFragment.this.activityRef.get()).load(nativeAd.getAdCoverImage().getUrl()).into(adCoverBottom);

            if ((nativeAd.getAdIcon() != null) && (!TextUtils.isEmpty(nativeAd.getAdIcon().getUrl())))
              Glide.with(DownLoadFragment.this.activityRef.get()).load(nativeAd.getAdIcon().getUrl()).into(adIconBottom);
          }
        }
        , 200L);
      }

      public void onAnimationCancel(Animator animation)
      {
      }

      public void onAnimationRepeat(Animator animation)
      {
      }

      public void onAnimationStart(Animator animation) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
          public void run() {
            // Sizes scale from the card width. For example, width 720 gives padding 10, a cover
            // height of 405, and a 135 × 135 icon.
            int width = DownLoadFragment.this.nativeAdCard.getWidth();
            int padding = width / 72;
            int adCoverHeight = width * 9 / 16;
            adIconBottom.setLayoutParams(new RelativeLayout.LayoutParams(adCoverHeight / 3, adCoverHeight / 3));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)adCoverBottom.getLayoutParams();
            // With width 720 the cover becomes 660 wide and 405 / 8 × 5 = 250 tall, using integer
            // division.
            params.width = ((int)(width * 5.5D / 6.0D));
            params.height = (adCoverHeight / 8 * 5);

            adCoverBottom.setLayoutParams(params);
            adCoverBottom.setPadding(padding * 1 / 2, padding * 3 / 4, padding * 1 / 2, padding * 3 / 4);
            DownLoadFragment.this.nativeAdCard.setRadius(padding);
            // Runs 200 ms into the 500 ms animation, which keeps writing translationY on each
            // later frame.
            DownLoadFragment.this.nativeAdCard.setTranslationY(DownLoadFragment.this.nativeAdCard.getHeight());
          }
        }
        , 200L);
      }
    });
    animator.start();
    // The top ad block is bound to the same ad after the animation starts.
    bindNativeAd(nativeAd);
  }

  @Override
  public void onPause()
  {
    super.onPause();
    if (!isAdded()) return;
    // Glide's memory cache is emptied whenever the screen pauses, so the preview images are
    // reloaded when it resumes.
    Glide.get(this.activityRef.get()).clearMemory();
  }
}
