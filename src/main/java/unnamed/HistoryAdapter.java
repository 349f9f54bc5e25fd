/*
 * Binds a list of downloaded or downloading media records to list rows and turns row taps into
 * open, resume or pause actions. getView picks thumbnails and overlays from the file type, from
 * whether the local file exists and, for rows in state 1, from the FileDownloader status of the
 * task keyed by link and path. refreshItemStatus pushes live download events into the matching
 * visible row through the same updateStatusView. Two AsyncTask loaders fill app icons and audio
 * titles off the main thread, drop stale results by checking view tags, and store what they find
 * in two maps. requestItemAction runs onItemTouched only after storage permission, and
 * showMoreMenu builds the bottom sheet for each row.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.dralavia.videodownloaderforinstagram.common.RoundProgressBar;
import com.dralavia.videodownloaderforinstagram.fragment.HistoryFragment;
import com.dralavia.videodownloaderforinstagram.myview.MyImageView;
import com.dralavia.videodownloaderforinstagram.util.ApkUtil;
import com.dralavia.videodownloaderforinstagram.util.DebugLogger;
import com.dralavia.videodownloaderforinstagram.util.DownloadHelper;
import com.dralavia.videodownloaderforinstagram.util.DownloadManager;
import com.dralavia.videodownloaderforinstagram.util.EventLogger;
import com.dralavia.videodownloaderforinstagram.util.FileNameUtil;
import com.dralavia.videodownloaderforinstagram.util.StoragePermissionHelper;
import com.dralavia.videodownloaderforinstagram.util.UnfinishedDownloadManager;
import com.dralavia.videodownloaderforinstagram.util.UrlFilter;
import com.dralavia.videodownloaderforinstagram.vo.AudioInfo;
import com.dralavia.videodownloaderforinstagram.vo.FileInfo;
import com.dralavia.videodownloaderforinstagram.vo.HistoryVo;
import com.dralavia.videodownloaderforinstagram.vo.Note;
import com.dralavia.videodownloaderforinstagram.vo.User;
import com.dralavia.videodownloaderforinstagram.R;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the rows' backing list, the selection list and two caches that last for the adapter's
 * lifetime.
 */
public class HistoryAdapter extends BaseAdapter {
    Context context;
    /**
     * Read for its mode field on every bind, and for its activity when requesting permissions.
     */
    HistoryFragment fragment;
    /**
     * Keeps the caller's list by reference rather than a copy. getCount treats null as empty, but
     * getView and the click paths index it directly.
     */
    private ArrayList<FileInfo> fileList;
    private LayoutInflater inflater;
    private PackageManager packageManager;
    /**
     * App icons keyed by file path. Weak values let the drawables be collected, and a cleared
     * entry sends the row back through DrawableLoader.
     */
    private HashMap<String, WeakReference<Drawable>> drawableCache = new HashMap<>();
    /**
     * Audio metadata keyed by file path. It is filled only by AudioInfoLoader after its Glide
     * request is issued without throwing, and nothing in this class removes entries.
     */
    private HashMap<String, AudioInfo> audioInfoCache = new HashMap<>();
    /**
     * 选中的文件
     */
    ArrayList<FileInfo> selectedFiles;
    /**
     * A single updater serves every row; each bind hands it the row's size view and file path.
     */
    private FileSizeUpdater fileSizeUpdater;

    /**
     * Context comes from the fragment's activity, so the adapter must be built while the fragment
     * is attached; the package manager and inflater are derived from it once.
     */
    public HistoryAdapter(HistoryFragment fragment, ArrayList<FileInfo> fileList, ArrayList<FileInfo> selectedFiles) {
        this.fragment = fragment;
        context = fragment.getActivity();
        packageManager = context.getPackageManager();
        this.fileList = fileList;
        this.selectedFiles = selectedFiles;
        inflater = LayoutInflater.from(context);
        fileSizeUpdater = new FileSizeUpdater();
    }

    @Override
    public int getCount() {
        return fileList == null ? 0 : fileList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Cached child views for one row, stored as the row view's tag so recycled rows skip
     * findViewById. refreshItemStatus also reads this holder back from visible children.
     */
    class ViewHolder {
        MyImageView icon;
        MyImageView typeIcon;
        ImageView mask;
        RoundProgressBar progressBar;
        TextView percent;
        ImageView downloadIcon;
        ImageView coverIcon;
        TextView coverText;
        TextView title;
        TextView speed;
        ImageView more;
        AppCompatCheckBox checkbox;
        CircleImageView avatar;
        TextView name;
        TextView size;

        private ViewHolder() {}
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FileInfo fileInfo = fileList.get(position);

        View view;
        final ViewHolder vh;
        // A recycled view without a holder tag is not reused, and a fresh row is inflated instead.
        if (convertView == null || convertView.getTag() == null) {
            view = inflater.inflate(R.layout.listview_history_item, null);
            vh = new ViewHolder();
            vh.icon = view.findViewById(R.id.iv_icon);
            vh.typeIcon = view.findViewById(R.id.iv_icon2);

            vh.mask = view.findViewById(R.id.iv_mask);
            vh.progressBar = view.findViewById(R.id.roundProgressBar);
            vh.percent = view.findViewById(R.id.tv_percent);
            vh.downloadIcon = view.findViewById(R.id.iv_download);
            vh.coverIcon = view.findViewById(R.id.iv_cover);
            vh.coverText = view.findViewById(R.id.cover_text);
            vh.title = view.findViewById(R.id.title);
            vh.speed = view.findViewById(R.id.tv_speed);
            vh.more = view.findViewById(R.id.more);
            vh.checkbox = view.findViewById(R.id.checkbox);
            vh.avatar = view.findViewById(R.id.avator);
            vh.name = view.findViewById(R.id.name);
            vh.size = view.findViewById(R.id.size);

            view.setTag(vh);
        } else {
            view = convertView;
            vh = (ViewHolder) view.getTag();
        }
        // A loader still running for the row's earlier file no longer matches these tags.
        vh.title.setTag(null);
        vh.typeIcon.setTag(null);

        // An empty title falls back to the file name. Otherwise the title goes through
        // TextDecoder, and if that throws, the raw title is shown.
        if (TextUtils.isEmpty(fileInfo.getTitle())) {
            vh.title.setText(fileInfo.getFileName());
        } else {
            try {
                vh.title.setText(TextDecoder.decode(fileInfo.getTitle()));
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    vh.title.setText(fileInfo.getTitle());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        vh.name.setText(fileInfo.getUsername());
        // The avatar always loads, with the user drawable shown while loading and on failure.
        Glide.with(context).load(fileInfo.getPicUrl()).dontAnimate().error(R.drawable.user).placeholder(R.drawable.user).into(vh.avatar);


        // Every overlay starts hidden because a recycled row may still show the previous file's
        // badges or progress; the branches below turn on only what applies.
        vh.typeIcon.setVisibility(View.GONE);
        vh.mask.setVisibility(View.GONE);
        vh.progressBar.setVisibility(View.GONE);
        vh.downloadIcon.setVisibility(View.GONE);
        vh.percent.setVisibility(View.GONE);
        vh.speed.setVisibility(View.GONE);
        vh.coverIcon.setVisibility(View.GONE);
        vh.coverText.setVisibility(View.GONE);
        vh.size.setVisibility(View.GONE);

        // The placeholder and error image follow the night mode setting, and the same id serves
        // both.
        int loadingImgId = R.drawable.def;
        if (User.getInstance(context).isNightMode()) {
            loadingImgId = R.drawable.def_zhuti;
        }
        int loadingId = loadingImgId;

        // Type 8 rows carry several notes, each with its own local file and URL, and are handled
        // apart from single-file rows.
        if (fileInfo.getFileType() == 8) {
            //对于相册类型，用第一项作为封面
            if (fileInfo.noteArray.size() > 0) {
                String coverPath;
                String coverUrl;
                Note note = fileInfo.noteArray.get(0);
                // For video notes the local cover is the video file itself. In both cases the
                // network fallback is the note's image URL.
                if (note.isVideo()) {
                    coverPath = note.getVideoPath(context);
                    coverUrl = note.getImageUrl();
                } else {
                    coverPath = note.getImagePath(context);
                    coverUrl = note.getImageUrl();
                }
                if (!TextUtils.isEmpty(coverPath)) {
                    File coverFile = new File(coverPath);
                    if (coverFile.exists()) {
                        // 加载本地封面
                        Glide.with(context).load(coverFile).placeholder(loadingId).error(loadingId).into(vh.icon);
                    } else {
                        // 其次加载网络图片链接
                        if (!TextUtils.isEmpty(coverUrl)) {
                            Glide.with(context).load(coverUrl).placeholder(loadingId).error(loadingId).into(vh.icon);
                        } else {
                            // 最后加载外部封面
                            Glide.with(context).load(fileInfo.getImageLink()).placeholder(loadingId).error(loadingId).into(vh.icon);
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(coverUrl)) {
                        Glide.with(context).load(coverUrl).placeholder(loadingId).error(loadingId).into(vh.icon);

                    } else {
                        Glide.with(context).load(fileInfo.getImageLink()).placeholder(loadingId).error(loadingId).into(vh.icon);
                    }
                }
            } else {
                Glide.with(context).load(fileInfo.getImageLink()).placeholder(loadingId).error(loadingId).into(vh.icon);
            }
            // The missing count picks the overlay. With none missing, the items_i badge shows.
            // With some missing and state 1, a done/total counter and live progress show.
            // Otherwise the items_i badge shows as well.
            int notFinishCount = countMissingFiles(fileInfo);
            if (notFinishCount == 0) {
                vh.coverIcon.setVisibility(View.VISIBLE);
                vh.coverIcon.setImageResource(R.drawable.ike_lisence_service_items_i);
            } else {
                if (fileInfo.getDownloadState() == 1) {
                    vh.coverText.setVisibility(View.VISIBLE);
                    // Example: five notes with two files missing show 3/5.
                    vh.coverText.setText((fileInfo.noteArray.size() - notFinishCount) + "/" + fileInfo.noteArray.size());

                    String downloadUrl = "";
                    String path = "";
                    // This branch is reached only with at least one missing file, so the loop
                    // stops at the first note whose file is missing, and that note's URL and path
                    // key the progress shown.
                    for (Note note : fileInfo.noteArray) {
                        if (note.isVideo()) {
                            downloadUrl = note.getVideoUrl();
                            path = note.getVideoPath(context);
                        } else {
                            downloadUrl = note.getImageUrl();
                            path = note.getImagePath(context);
                        }
                        File file = new File(path);
                        if (!file.exists()) {
                            break;
                        }
                    }
                    // FileDownloader reads byte counts by the task id built from URL and path,
                    // while status is looked up by URL and path directly. Speed is passed as 0
                    // because no rate is known outside a download event.
                    int id = TaskUtils.generateId(downloadUrl, path);
                    byte status = com.liulishuo.filedownloader.FileDownloader.getImpl().getStatus(downloadUrl, path);
                    long totalByte = com.liulishuo.filedownloader.FileDownloader.getImpl().getTotal(id);
                    long soluByte = com.liulishuo.filedownloader.FileDownloader.getImpl().getSoFar(id);
                    updateStatusView(vh, status, soluByte, totalByte, 0);
                } else {
                    vh.coverIcon.setVisibility(View.VISIBLE);
                    vh.coverIcon.setImageResource(R.drawable.ike_lisence_service_items_i);
                }
            }
        } else {
            // Single-file rows branch on whether the file at getFilePath exists. An existing file
            // gets local thumbnails; otherwise the row uses remote links and, in state 1, download
            // progress.
            if (new File(fileInfo.getFilePath()).exists()) {
                //文件已存在
                switch (fileInfo.getFileType()) {
                    case 0:
                    case 3:
                        Glide.with(context)
                                .load(fileInfo.getFilePath())
                                .placeholder(loadingId).error(loadingId).into(vh.icon);
                        break;
                    case 1:
                    case 2:
                        // Types 1 and 2 show the size text and the items_h badge. Type 1 prefers a
                        // separately saved cover image built from the image link and begin
                        // directory, and falls back to the file itself.
                        fileSizeUpdater.update(vh.size, fileInfo.getFilePath());
                        vh.coverIcon.setVisibility(View.VISIBLE);
                        vh.coverIcon.setImageResource(R.drawable.ike_lisence_service_items_h);
                        if (fileInfo.getFileType() == 1) {
                            File coverFile = new File(FileNameUtil.buildImageFilePath(context, fileInfo.getImageLink(), "", fileInfo.getBeginDir()));
                            if (coverFile.exists()) {
                                Glide.with(context).load(coverFile).placeholder(loadingId).error(loadingId).into(vh.icon);
                            } else {
                                Glide.with(context).load(fileInfo.getFilePath()).placeholder(loadingId).error(loadingId).into(vh.icon);
                            }
                        } else {
                            Glide.with(context).load(fileInfo.getFilePath()).placeholder(loadingId).error(loadingId).into(vh.icon);
                        }
                        break;
                    case 4:
                        vh.mask.setVisibility(View.VISIBLE);
                        vh.downloadIcon.setVisibility(View.VISIBLE);
                        vh.downloadIcon.setImageResource(R.drawable.ike_lisence_service_items_j);
                        // A cache miss shows the file name and the placeholder at once and starts
                        // AudioInfoLoader, which replaces them later if the title tag still
                        // matches.
                        AudioInfo audioInfo = audioInfoCache.get(fileInfo.getFilePath());
                        if (audioInfo == null) {
                            vh.icon.setImageResource(loadingId);
                            vh.title.setText(fileInfo.getFileName());
                            // Tagging the title with this path lets AudioInfoLoader confirm the
                            // row has not been rebound before writing to it.
                            vh.title.setTag(fileInfo.getFilePath());
                            AudioInfoLoader audioInfoTask = new AudioInfoLoader(vh.icon, vh.title, fileInfo.getFilePath());
                            audioInfoTask.execute();
                        } else {
                            if (TextUtils.isEmpty(audioInfo.getAudioName())) {
                                vh.title.setText(fileInfo.getFileName());
                            } else {
                                vh.title.setText(audioInfo.getAudioName());
                            }
                            Glide.with(context).load(audioInfo.getAlbumUriById()).placeholder(loadingId).error(loadingId).into(vh.icon);
                        }
                        break;
                    case 5:
                        // A cached icon is used only while its weak reference still holds it.
                        // Otherwise the generic items_f icon shows until DrawableLoader delivers
                        // one for a typeIcon still tagged with this path.
                        WeakReference<Drawable> drawableWeakReference = drawableCache.get(fileInfo.getFilePath());
                        Drawable drawable = null;
                        if (drawableWeakReference != null) {
                            drawable = drawableWeakReference.get();
                        }
                        if (drawable == null) {
                            vh.typeIcon.setVisibility(View.VISIBLE);
                            vh.typeIcon.setImageResource(R.drawable.ike_lisence_service_items_f);
                            vh.icon.setImageResource(loadingId);
                            vh.typeIcon.setTag(fileInfo.getFilePath());
                            DrawableLoader drawableTask = new DrawableLoader(vh.icon, vh.typeIcon, fileInfo.getFilePath());
                            drawableTask.execute();
                        } else {
                            // These are the same views and images DrawableLoader sets on success,
                            // so a cache hit and a fresh load look alike.
                            vh.icon.setImageResource(R.drawable.ike_lisence_service_apk_loading);
                            vh.typeIcon.setVisibility(View.VISIBLE);
                            vh.typeIcon.setImageDrawable(drawable);
                        }
                        break;
                    case 6:
                        vh.typeIcon.setVisibility(View.VISIBLE);
                        vh.typeIcon.setImageResource(R.drawable.ike_lisence_service_items_d);
                        vh.icon.setImageResource(loadingId);
                        break;
                    case 7:
                        vh.typeIcon.setVisibility(View.VISIBLE);
                        vh.typeIcon.setImageResource(R.drawable.ike_lisence_service_items_e);
                        vh.icon.setImageResource(loadingId);
                        break;
                    case 100:
                        vh.typeIcon.setVisibility(View.VISIBLE);
                        vh.typeIcon.setImageResource(R.drawable.ike_lisence_service_items_n);
                        vh.icon.setImageResource(loadingId);
                        break;
                    default:
                        break;
                }
            } else {
                //文件不存在
                switch (fileInfo.getFileType()) {
                    // With no local file, types 0 and 3 load from the image link and the download
                    // link respectively.
                    case 0:
                        Glide.with(context).load(fileInfo.getImageLink()).placeholder(loadingId).error(loadingId).into(vh.icon);
                        break;
                    // Type 1 can still show a saved cover image even when the main file is absent.
                    case 1:
                        File file = new File(FileNameUtil.buildImageFilePath(context, fileInfo.getImageLink(), "", fileInfo.getBeginDir()));
                        if (file.exists()) {
                            Glide.with(context).load(file).placeholder(loadingId).error(loadingId).into(vh.icon);
                        } else {
                            Glide.with(context).load(fileInfo.getImageLink()).placeholder(loadingId).error(loadingId).into(vh.icon);
                        }
                        // The size text and items_h badge appear only when the row is not in state
                        // 1; in state 1 the progress overlay below is drawn instead.
                        if (fileInfo.getDownloadState() != 1) {
                            fileSizeUpdater.update(vh.size, fileInfo.getFilePath());
                            vh.coverIcon.setVisibility(View.VISIBLE);
                            vh.coverIcon.setImageResource(R.drawable.ike_lisence_service_items_h);
                        }
                        break;
                    case 2:
                        // Type 2 thumbnails come from a path TaskUtils derives from the file path,
                        // not from a remote link.
                        File m3u8File = new File(TaskUtils.getThumbnailPath(fileInfo.getFilePath()));
                        Glide.with(context).load(m3u8File).placeholder(loadingId).error(loadingId).into(vh.icon);
                        if (fileInfo.getDownloadState() != 1) {
                            fileSizeUpdater.update(vh.size, fileInfo.getFilePath());
                            vh.coverIcon.setVisibility(View.VISIBLE);
                            vh.coverIcon.setImageResource(R.drawable.ike_lisence_service_items_h);
                        }
                        break;
                    case 3:
                        Glide.with(context).load(fileInfo.getDownloadLink()).placeholder(loadingId).error(loadingId).into(vh.icon);
                        break;
                    case 4:
                        vh.typeIcon.setVisibility(View.VISIBLE);
                        vh.typeIcon.setImageResource(R.drawable.ike_lisence_service_items_j);
                        vh.icon.setImageResource(loadingId);
                        break;
                    case 5:
                        vh.typeIcon.setVisibility(View.VISIBLE);
                        vh.typeIcon.setImageResource(R.drawable.ike_lisence_service_items_f);
                        vh.icon.setImageResource(loadingId);
                        break;
                    case 6:
                        vh.typeIcon.setVisibility(View.VISIBLE);
                        vh.typeIcon.setImageResource(R.drawable.ike_lisence_service_items_d);
                        vh.icon.setImageResource(loadingId);
                        break;
                    case 7:
                        vh.typeIcon.setVisibility(View.VISIBLE);
                        vh.typeIcon.setImageResource(R.drawable.ike_lisence_service_items_e);
                        vh.icon.setImageResource(loadingId);
                        break;
                    case 100:
                        vh.typeIcon.setVisibility(View.VISIBLE);
                        vh.typeIcon.setImageResource(R.drawable.ike_lisence_service_items_n);
                        vh.icon.setImageResource(loadingId);
                        break;
                    default:
                        break;
                }

                // Only rows in state 1 query FileDownloader. The link comes from
                // DownloadHelper.getLinkByType, the same key onItemTouched uses to start and pause
                // this task.
                if (fileInfo.getDownloadState() == 1) {
                    int taskId = TaskUtils.generateId(DownloadHelper.getLinkByType(fileInfo), fileInfo.getFilePath());
                    byte status = com.liulishuo.filedownloader.FileDownloader.getImpl().getStatus(DownloadHelper.getLinkByType(fileInfo), fileInfo.getFilePath());
                    long soluSize = com.liulishuo.filedownloader.FileDownloader.getImpl().getSoFar(taskId);
                    long totalSize = com.liulishuo.filedownloader.FileDownloader.getImpl().getTotal(taskId);
                    updateStatusView(vh, status, soluSize, totalSize, 0);
                    DebugLogger.log(context, "position = " + position + " , status = " + status + " , url = " + fileInfo.getDownloadLink());
                }
            }
        }

        // Mode 0 shows the more button. Any other mode shows a checkbox whose state mirrors
        // membership in selectedFiles, checked through FileInfo.equals.
        if (fragment.mode == 0) {
            vh.more.setVisibility(View.VISIBLE);
            vh.checkbox.setVisibility(View.GONE);
        } else {
            vh.more.setVisibility(View.GONE);
            vh.checkbox.setVisibility(View.VISIBLE);
            if (selectedFiles.contains(fileInfo)) {
                vh.checkbox.setChecked(true);
            } else {
                vh.checkbox.setChecked(false);
            }
        }
        // Listeners are created on every bind so a recycled row does not act on the file it showed
        // before; the position tag goes on the more button.
        vh.more.setTag(position);
        vh.more.setOnClickListener(new MoreClickListener(this, vh, fileInfo));
        vh.checkbox.setOnClickListener(new CheckClickListener(this, fileInfo));
        return view;
    }

    /*******************************点击逻辑********************************/
    /**
     * 设置项目为下载状态
     */
    private void setDownloadingState(FileInfo item) {
        // Returns early for rows already in state 1, so repeated taps do not requeue the stored
        // record or post another RefreshEvent.
        if (item.getDownloadState() == 1) {
            return;
        }
        item.setDownloadState(1);
        notifyDataSetChanged();

        // Stored history is matched by the item's date, and only the first result is updated. If
        // none is found, only the in-memory row changes.
        List<HistoryVo> historyList = DownloadChecker.getInstance().queryByDate(context, item.getDate());
        if (historyList != null && historyList.size() > 0) {
            HistoryVo historyVo = historyList.get(0);
            if (historyVo != null) {
                historyVo.setDownloadState(1);
                UnfinishedDownloadManager.getInstance().addUnfinished(context, historyVo);
                DownloadChecker.getInstance().update(context, historyVo);
                org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEvent());
            }
        }
    }

    /**
     * Static bridges that let code holding only an adapter reference reach the private
     * onItemTouched and processItemAfterCheck.
     */
    static void access$3800(HistoryAdapter adapter, int position) {
        adapter.onItemTouched(position);
    }

    static void access$3900(HistoryAdapter adapter, FileInfo item, int position) {
        adapter.processItemAfterCheck(item, position);
    }

    /**
     * Shows a confirmation dialog and leaves the follow-up to AlertCallback, which receives the
     * item and position.
     */
    private void processItemAfterCheck(FileInfo item, int position) {
        AlertHelper.showConfirmDialog(context, new AlertCallback(this, item, position));
    }

    /**
     * 点击了列表项目后的执行
     */
    private void onItemTouched(int position) {
        // Positions outside the current list are ignored rather than throwing.
        if (position < 0 || position >= fileList.size()) {
            return;
        }
        final FileInfo item = fileList.get(position);
        if (item.getFileType() == 8) {
            // 对于相册类型，点击打开事件需要根据是否存在来选择
            if (countMissingFiles(item) != 0) {
                // The row is marked state 1 before the start-or-pause decision, so the pause path
                // below also leaves it in state 1.
                setDownloadingState(item);
                // 有未下载且状态为 0、-2、-1 的文件时重新开始下载
                boolean needStart = false;
                for (Note note : item.noteArray) {
                    String url = null;
                    File f;
                    byte status;
                    if (note.isVideo()) {
                        url = note.getVideoUrl();
                        f = new File(note.getVideoPath(context));
                    } else {
                        url = note.getImageUrl();
                        f = new File(note.getImagePath(context));
                    }
                    status = com.liulishuo.filedownloader.FileDownloader.getImpl().getStatus(url, f.getAbsolutePath());
                    // Looks only at notes whose file is missing. One such note that is unknown,
                    // paused or failed is enough to start the whole album.
                    if (!f.exists() && (status == FileDownloadStatus.INVALID_STATUS || status == FileDownloadStatus.paused || status == FileDownloadStatus.error)) {
                        needStart = true;
                        break;
                    }
                }
                // The second pass applies one decision to every missing file: all are started when
                // needStart is set, otherwise each is paused by its task id. Notes whose file
                // exists are skipped.
                for (Note note : item.noteArray) {
                    if (note.isVideo()) {
                        File f = new File(note.getVideoPath(context));
                        if (!f.exists()) {
                            if (needStart) {
                                DownloadManager.getInstance().startDownload(note.getVideoUrl(), note.getVideoPath(context), 1, true);
                            } else {
                                com.liulishuo.filedownloader.FileDownloader.getImpl().pause(TaskUtils.generateId(note.getVideoUrl(), note.getVideoPath(context)));
                            }
                        }
                    } else {
                        File f = new File(note.getImagePath(context));
                        if (!f.exists()) {
                            if (needStart) {
                                DownloadManager.getInstance().startDownload(note.getImageUrl(), note.getImagePath(context), 0, true);
                            } else {
                                com.liulishuo.filedownloader.FileDownloader.getImpl().pause(TaskUtils.generateId(note.getImageUrl(), note.getImagePath(context)));
                            }
                        }
                    }
                }
            } else {
                DownloadHelper.openFile(context, item);
            }
            return;
        } else {
            // A single file opens directly when present; otherwise its task status decides between
            // restarting and pausing.
            File f = new File(item.getFilePath());
            if (f.exists()) {
                DownloadHelper.openFile(context, item);
            } else {
                //文件未下载完成，查看下载状态
                String url = DownloadHelper.getLinkByType(item);
                // With no link for this type there is nothing to resume, so the tap is only
                // logged.
                if (TextUtils.isEmpty(url)) {
                    EventLogger.log(context, "历史页面_touchItem", "touchType" + item.getFileType(), "");
                    return;
                }
                byte status = com.liulishuo.filedownloader.FileDownloader.getImpl().getStatus(url, item.getFilePath());
                // The status bytes are FileDownloadStatus values. Paused (-2), error (-1), invalid
                // (0) and the two queued states (10, 11) restart. Pending, connected, progress,
                // retry and started (1, 2, 3, 5, 6) pause. Completed (-3), warn (-4) and block
                // complete (4) fall to default and do nothing.
                switch (status) {
                    case -2:
                    case -1:
                    case 0:
                    case 10:
                    case 11:
                        // 点击事件为重新下载
                        EventLogger.log(context, "历史页面_touchItem", "touchItem" + item.getDownloadLink(), "");
                        // All three branches below remove the item and queue a new type 7 task
                        // with the original download link. This covers types 0, 1 and 8 with no
                        // image link, a url containing the blocked pattern, and a url in
                        // ForbiddenUrlHandler. Only the last branch keeps the row and restarts it in
                        // place.
                        if (TextUtils.isEmpty(item.getImageLink()) && (item.getFileType() == 0 || item.getFileType() == 1 || item.getFileType() == 8)) {
                            deleteItem(item);
                            org.greenrobot.eventbus.EventBus.getDefault().post(new MainTabEvent(0));
                            // Before the new task is queued, the original link is also stored
                            // under itemurl through FileNameUtil.
                            FileNameUtil.putString(context, "itemurl", item.getDownloadLink());
                            DownloadTask task = new DownloadTask();
                            task.setType(7);
                            task.setTime(System.currentTimeMillis());
                            task.setUrl(item.getDownloadLink());
                            unnamed.DownloadManager.getInstance(context).addTask(task);
                        } else {
                            String blockedPattern = UrlFilter.getBlockedPattern(context);
                            if (url != null && !TextUtils.isEmpty(blockedPattern) && url.contains(blockedPattern)) {
                                EventLogger.log(AppContextHolder.getContext(), "历史Adapter_删除非法的", " downloadUrl=" + url);
                                deleteItem(item);
                                org.greenrobot.eventbus.EventBus.getDefault().post(new MainTabEvent(0));
                                FileNameUtil.putString(context, "itemurl", item.getDownloadLink());
                                DownloadTask task = new DownloadTask();
                                task.setType(7);
                                task.setTime(System.currentTimeMillis());
                                task.setUrl(item.getDownloadLink());
                                unnamed.DownloadManager.getInstance(context).addTask(task);
                            } else {
                                ArrayList<String> arrayList = ForbiddenUrlHandler.getAll();
                                if (url != null && arrayList.contains(url)) {
                                    EventLogger.log(AppContextHolder.getContext(), "历史Adapter_删除403的", " downloadUrl=" + url);
                                    ForbiddenUrlHandler.remove(url);
                                    deleteItem(item);
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new MainTabEvent(0));
                                    FileNameUtil.putString(context, "itemurl", item.getDownloadLink());
                                    DownloadTask task = new DownloadTask();
                                    task.setType(7);
                                    task.setTime(System.currentTimeMillis());
                                    task.setUrl(item.getDownloadLink());
                                    unnamed.DownloadManager.getInstance(context).addTask(task);
                                } else if (DownloadHelper.isNetworkConnected()) {
                                    setDownloadingState(item);
                                    DownloadManager.getInstance().startDownload(url, item.getFilePath(), item.getFileType(), true);
                                    notifyDataSetChanged();
                                } else {
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new NoNetworkEvent());
                                }
                            }
                        }
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 5:
                    case 6:
                        // Pausing uses the same id built from URL and path as the status lookup,
                        // then redraws so the overlay shows the new state.
                        com.liulishuo.filedownloader.FileDownloader.getImpl().pause(TaskUtils.generateId(url, item.getFilePath()));
                        notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 列表项目被点击了
     */
    public void requestItemAction(final int position) {
        // 如果存储权限没有申请过，则尝试申请存储权限
        if (fragment != null && fragment.getActivity() != null) {
            // When permission is already granted, the call returns true and the tap runs now;
            // otherwise only PermissionCallback is given the position.
            if (StoragePermissionHelper.requestStoragePermission(fragment.getActivity(), new PermissionCallback(this, position))) {
                //已经有存储权限，直接执行点击后的动作
                onItemTouched(position);
            }
        }
    }

    /**
     * 收到下载事件时刷新对应的列表项目
     */
    public void refreshItemStatus(DownloadEvent downloadEvent, ListView listView) {
        // A completed download triggers a full refresh before the search. An event with an empty path does
        // nothing more after that.
        if (downloadEvent.status == FileDownloadStatus.completed) {
            //下载完成
            notifyDataSetChanged();
        }

        String path = downloadEvent.path;
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // The visible range is read before the search so the final check can map the found
        // position to a child view.
        int firsVisPos = listView.getFirstVisiblePosition();
        int lastVisPos = listView.getLastVisiblePosition();

        int pos = -1;
        FileInfo fileInfo = null;
        // The search stops at the first row that owns the event path. Type 8 rows match any note's
        // local file; other rows match getFilePath.
        for (int i = 0; i < fileList.size(); i++) {
            FileInfo item = fileList.get(i);
            // 对于多图模式的item单独处理
            if (item.getFileType() == 8) {
                for (Note note : item.noteArray) {
                    String p = note.isVideo() ? note.getVideoPath(context) : note.getImagePath(context);
                    if (path.equals(p)) {
                        pos = i;
                        fileInfo = item;
                        // This break leaves only the note loop; the pos check below ends the outer
                        // loop.
                        break;
                    }
                }
            } else {
                if (item.getFilePath().equals(path)) {
                    fileInfo = item;
                    pos = i;
                    if (downloadEvent.status == FileDownloadStatus.completed) {
                        //下载完成
                        fileInfo.setDownloadState(2);
                    }
                    break;
                }
            }
            if (pos != -1) {
                // On completion, a type 8 row reaches state 2 only when countMissingFiles finds no
                // absent note file, so an album keeps its current state until its last file
                // exists.
                if (downloadEvent.status == FileDownloadStatus.completed) {
                    //下载完成
                    int missCount = countMissingFiles(fileInfo);
                    if (missCount == 0) {
                        fileInfo.setDownloadState(2);
                    }
                }
                break;
            }
        }

        // A path that is not found leaves pos at -1, below any first visible position, so nothing
        // is drawn. Example: first visible 5 and pos 7 give child index 2.
        if (pos >= firsVisPos && pos <= lastVisPos) {
            View view = listView.getChildAt(pos - firsVisPos);
            ViewHolder vh = (ViewHolder) view.getTag();
            if (vh == null) {
                return;
            }
            // Only the visible row's views change here; other rows pick up their state on their
            // next bind.
            updateStatusView(vh, downloadEvent.status, downloadEvent.soFarBytes, downloadEvent.totalBytes, downloadEvent.speed);
        }
    }

    /**
     * 更新item的progressbar进度条和总体进度
     */
    private void updateStatusView(ViewHolder viewHolder, byte status, long solved, long total, int speed) {
        // Mask and download icon are shown for every status, and the progress and speed views are
        // hidden, so each case only adds what it needs. For -4, the icon keeps whatever image it
        // had.
        viewHolder.mask.setVisibility(View.VISIBLE);
        viewHolder.downloadIcon.setVisibility(View.VISIBLE);
        viewHolder.percent.setVisibility(View.GONE);
        viewHolder.progressBar.setVisibility(View.GONE);
        viewHolder.speed.setVisibility(View.GONE);
        switch (status) {
            case -4:
                break;
            case -3:
                //下载完成
                notifyDataSetChanged();
                break;
            case -2:
            case 0:
                viewHolder.downloadIcon.setImageResource(R.drawable.ike_lisence_service_items_b);
                break;
            case -1:
                viewHolder.downloadIcon.setImageResource(R.drawable.ike_lisence_service_items_a);
                break;
            case 1:
            case 2:
            case 5:
            case 6:
                // Pending, connected, retry and started share one icon.
                viewHolder.downloadIcon.setImageResource(2131165523);
                break;
            case 3:
            case 4:
                //正在进行的状态，显示进度和速度
                int progress = 0;
                // Progress stays 0 until both counts are positive, which avoids dividing by an
                // unknown total. Example: 512 of 2048 bytes gives 25, shown as 25%.
                if (total > 0 && solved > 0) {
                    progress = (int) (solved * 100.0 / total);
                }
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.progressBar.setProgress(progress);
                viewHolder.percent.setVisibility(View.VISIBLE);
                viewHolder.percent.setText(progress + "%");

                viewHolder.speed.setVisibility(View.VISIBLE);
                // Speed goes through Formatter.formatFileSize with a /S suffix. Both getView calls
                // pass 0, so only event-driven updates show a real rate.
                viewHolder.speed.setText(Formatter.formatFileSize(context, speed) + "/S");
                viewHolder.downloadIcon.setVisibility(View.GONE);
                break;
            default:
                // Any other status shows the same icon as paused.
                viewHolder.downloadIcon.setImageResource(R.drawable.ike_lisence_service_items_b);
                break;
        }
    }

    /**
     * 统计多图模式中尚未下载的文件数
     */
    private int countMissingFiles(FileInfo fileInfo) {
        // Counts notes whose local file (the video path for video notes, the image path otherwise)
        // does not exist yet. An empty noteArray counts 0, which getView and onItemTouched treat
        // as fully downloaded.
        int notFinishCount = 0;
        for (Note note : fileInfo.noteArray) {
            boolean finish = new File(note.isVideo() ? note.getVideoPath(context) : note.getImagePath((context))).exists();
            if (!finish) {
                ++notFinishCount;
            }
        }
        return notFinishCount;
    }

    /**
     * 点击删除按钮之后的执行
     */
    public void deleteItem(FileInfo fileInfo) {
        // Hands the whole record to DownloadHelper.downloadFileInfo and logs the delete button;
        // this method does no list removal or refresh.
        DownloadHelper.downloadFileInfo(context, fileInfo);
        EventLogger.log(context, "历史页面", "删除按钮");
    }

    /**
     * 弹出更多功能的底部菜单
     */
    final void showMoreMenu(View item, final FileInfo fileInfo, final int position) {
        // The dialog and menu are built from the clicked view's context, and the layout follows
        // night mode.
        final com.google.android.material.bottomsheet.BottomSheetDialog dialog = new com.google.android.material.bottomsheet.BottomSheetDialog(item.getContext());
        View menuView;
        if (User.getInstance(context).isNightMode()) {
            menuView = View.inflate(item.getContext(), R.layout.popup_history_night, null);
        } else {
            menuView = View.inflate(item.getContext(), R.layout.popup_history, null);
        }
        // One listener serves every menu entry and carries the file, position and dialog.
        View.OnClickListener listener = new MenuClickListener(this, fileInfo, position, dialog);


        File f;
        if (fileInfo.getFileType() == 8) {
            // An album with no notes has no file to play.
            Note note = fileInfo.noteArray.isEmpty() ? null : fileInfo.noteArray.get(0);
            String path = note == null ? "" : note.isVideo() ? note.getVideoPath(context) : note.getImagePath(context);
            f = new File(path);
        } else {
            f = new File(fileInfo.getFilePath());
        }
        // 如果文件没有下载完成，则不显示播放器
        if (f.exists()) {
            menuView.findViewById(R.id.tv_play).setOnClickListener(listener);
        } else {
            menuView.findViewById(R.id.tv_play).setVisibility(View.GONE);
        }

        menuView.findViewById(R.id.tv_delete).setOnClickListener(listener);

        // Hashtag and description entries appear only when the record has that text.
        if (TextUtils.isEmpty(fileInfo.getHashTag())) {
            menuView.findViewById(R.id.save_hashtag).setVisibility(View.GONE);
        } else {
            menuView.findViewById(R.id.save_hashtag).setOnClickListener(listener);
        }
        if (TextUtils.isEmpty(fileInfo.getTitle())) {
            menuView.findViewById(R.id.save_desc).setVisibility(View.GONE);
        } else {
            menuView.findViewById(R.id.save_desc).setOnClickListener(listener);
        }
        if (f.exists()) {
            // 保存和设为壁纸只对以下类型显示
            if (fileInfo.getFileType() == 1 || fileInfo.getFileType() == 0 || fileInfo.getFileType() == 2 || fileInfo.getFileType() == 3 || fileInfo.getFileType() == 8) {
                menuView.findViewById(R.id.tv_save).setOnClickListener(listener);
                menuView.findViewById(R.id.tv_wallpaper).setOnClickListener(listener);
            } else {
                menuView.findViewById(R.id.tv_save).setVisibility(View.GONE);
                menuView.findViewById(R.id.tv_wallpaper).setVisibility(View.GONE);
            }
        } else {
            // 只有下载成功的文件才能保存和设为壁纸
            menuView.findViewById(R.id.tv_save).setVisibility(View.GONE);
            menuView.findViewById(R.id.tv_wallpaper).setVisibility(View.GONE);
        }
        // Copy and clean entries are always wired, whatever the file state.
        menuView.findViewById(R.id.tv_copy).setOnClickListener(listener);
        menuView.findViewById(R.id.tv_cleanmore).setOnClickListener(listener);
        dialog.setContentView(menuView);
        // After setContentView, the menu's parent is the bottom sheet container. Its background is
        // cleared so the menu's own background shows.
        View parent = (View) menuView.getParent();
        parent.setBackgroundResource(android.R.color.transparent);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
        // Measuring with zero (unspecified) specs gives the menu's natural height, which becomes
        // the peek height so the sheet opens showing all its content.
        menuView.measure(0, 0);
        behavior.setPeekHeight(menuView.getMeasuredHeight());
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        // Pins the container to the top center of the sheet's coordinator layout.
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        parent.setLayoutParams(lp);

        // A failing show is logged instead of propagating out of the tap.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            EventLogger.log(context, "finishAdapter", "showMorePopMenu error=" + e.getMessage(), "");
        }
    }


    /**
     * Loads an app icon for a type 5 file off the main thread. The result is applied only while
     * iconView is still tagged with this path, so a row rebound to another file ignores it.
     */
    private class DrawableLoader extends AsyncTask<String, Void, Drawable> {
        private ImageView thumbView;
        private ImageView iconView;
        private String path;

        /**
         * getView passes vh.icon as thumbView and vh.typeIcon as iconView, the view that carries
         * the path tag.
         */
        public DrawableLoader(ImageView thumbView, ImageView iconView, String path) {
            this.thumbView = thumbView;
            this.iconView = iconView;
            this.path = path;
        }

        @Override
        protected Drawable doInBackground(String... strings) {
            return ApkUtil.getApkIcon(context, packageManager, path);
        }

        @Override
        protected void onPostExecute(Drawable drawable) {
            // A null icon is neither cached nor shown, so the row keeps the generic type icon.
            if (drawable != null && !TextUtils.isEmpty(path) && iconView.getTag() != null && iconView.getTag().toString().equals(path)) {
                //icon 为空的话，不保存缓存
                drawableCache.put(path, new WeakReference<>(drawable));
                thumbView.setImageResource(R.drawable.ike_lisence_service_apk_loading);
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageDrawable(drawable);
            }
        }
    }

    /**
     * Looks up the title and album id for an audio file through MediaStore and applies them to a
     * row whose title is still tagged with this path.
     */
    private class AudioInfoLoader extends AsyncTask<String, Void, AudioInfo> {
        private ImageView thumbView;
        private TextView titleView;
        private String path;

        public AudioInfoLoader(ImageView thumbView, TextView titleView, String path) {
            this.thumbView = thumbView;
            this.titleView = titleView;
            this.path = path;
        }

        @Override
        protected AudioInfo doInBackground(String... strings) {
            // Starts empty, so a missing row or a failed query still returns an object, and
            // onPostExecute then keeps the file name as the title.
            AudioInfo audioInfo = new AudioInfo();
            String[] mediaColumns = new String[]{
                    MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.ALBUM_ID

            };
            // Matches the row whose DATA column equals the file path, bound as a selection
            // argument; only the first match is read.
            String whereClause = MediaStore.Audio.Media.DATA + "= ?";
            String[] whereValue = new String[]{path};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        mediaColumns, whereClause, whereValue, null);
                if (cursor != null && cursor.moveToNext()) {
                    audioInfo.setAudioName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
                    audioInfo.setAlbumId(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing is guarded separately so a close error cannot replace the result.
                try {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return audioInfo;
        }

        @Override
        protected void onPostExecute(AudioInfo audioInfo) {
            int loadingId = R.drawable.def;
            if (User.getInstance(context).isNightMode()) {
                loadingId = R.drawable.def_zhuti;
            }
            // Stale or detached results are dropped. The title tag must still equal this path,
            // since getView clears and resets it on each bind.
            if (fragment == null || context == null || TextUtils.isEmpty(path) || titleView.getTag() == null || !titleView.getTag().toString().equals(path)) {
                return;
            }
            if (!TextUtils.isEmpty(audioInfo.getAudioName())) {
                titleView.setText(audioInfo.getAudioName());
            }

            try {
                Glide.with(context)
                        .load(audioInfo.getAlbumUriById())
                        .placeholder(loadingId).error(loadingId)
                        .into(thumbView);
                // Cached only after the art request is issued, so if it throws, the next bind
                // queries again.
                audioInfoCache.put(path, audioInfo);
            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.getInstance().report(context, e);
            }
        }
    }

}
