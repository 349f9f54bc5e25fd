/*
 * Handles taps on the items of a history row's bottom menu, each acting on the one FileInfo and
 * row position the menu was opened for. onClick dispatches on the tapped view's id to playback,
 * deletion through the HistoryAdapter, clipboard copies, a gallery rescan, a wallpaper request or
 * the multi-select mode. The adapter supplies the Context used for toasts, intents and file paths.
 * The wallpaper item first resolves a file path that depends on the file type, checks the file
 * exists, and only then starts the system chooser.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.util.DownloadHelper;
import com.dralavia.videodownloaderforinstagram.util.EventLogger;
import com.dralavia.videodownloaderforinstagram.util.FileNameUtil;
import com.dralavia.videodownloaderforinstagram.vo.FileInfo;
import com.dralavia.videodownloaderforinstagram.vo.Note;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * Items of a history row's bottom menu. Every item closes the menu first.
 */
class MenuClickListener implements View.OnClickListener {
    /**
     * Supplies the Context through its context field and performs row deletion.
     */
    private final HistoryAdapter adapter;
    private final FileInfo fileInfo;
    /**
     * Row index captured when the menu opened; deletion uses it as given, so it is not re-read
     * when the item is tapped.
     */
    private final int position;
    private final BottomSheetDialog dialog;

    MenuClickListener(HistoryAdapter adapter, FileInfo fileInfo, int position, BottomSheetDialog dialog) {
        this.adapter = adapter;
        this.fileInfo = fileInfo;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the switch means the sheet closes even for ids that fall through to
        // default and do nothing.
        dialog.dismiss();
        Context context = adapter.context;
        switch (v.getId()) {
            case R.id.tv_play:
                EventLogger.logEvent(context, "历史页面", "更多菜单_播放");
                DownloadHelper.openFile(context, fileInfo);
                break;
            case R.id.tv_delete:
                // Deletion of both the file and the list row is left to the adapter through
                // access$3900, which receives the FileInfo and its position.
                HistoryAdapter.access$3900(adapter, fileInfo, position);
                break;
            case R.id.save_hashtag:
                // The label is only a tag on the clip; the copied text is the file's hashtag
                // string.
                FileNameUtil.copyToClipboard(context, "hashtag", fileInfo.getHashTag());
                Toast.makeText(context, R.string.history_hashtag_copied, Toast.LENGTH_SHORT).show();
                break;
            case R.id.save_desc:
                FileNameUtil.copyToClipboard(context, "title", fileInfo.getTitle());
                Toast.makeText(context, R.string.history_caption_copied, Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_save:
                // Has the media scanner index the files so they show in the gallery.
                if (fileInfo.getFileType() == 8) {
                    // For file type 8, each note is scanned on its own, using its video path when
                    // it is a video and its image path otherwise. For example, an entry with two
                    // images and one video makes three scan calls.
                    for (Note note : fileInfo.noteArray) {
                        FileNameUtil.scanMediaFile(context, note.isVideo() ? note.getVideoPath(context) : note.getImagePath(context));
                    }
                } else {
                    FileNameUtil.scanMediaFile(context, fileInfo.getFilePath());
                }
                Toast.makeText(context, R.string.history_saved_to_gallery, Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_wallpaper:
                setAsWallpaper(context);
                break;
            case R.id.tv_copy:
                // The "instaget-share" label lets PendingUrlStore recognise this copy and skip it,
                // so the app does not offer its own link back as a new download.
                FileNameUtil.copyToClipboard(context, "instaget-share", fileInfo.getDownloadLink());
                Toast.makeText(context, R.string.history_link_copied, Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_cleanmore:
                // Enters the multi-select mode, where more rows can be deleted at once.
                EventBus.getDefault().post(new ActionEvent(ActionEvent.ACTION_START_SELECT));
                break;
            default:
                break;
        }
    }

    /**
     * Offers the image (a video's cover, an album's first image) to the system "Set as" screen.
     */
    private void setAsWallpaper(Context context) {
        String path;
        // Each file type takes its image from a different place: type 1 builds a path from the
        // image link and begin dir, type 2 the thumbnail of the file path, type 8 the first note's
        // image. Any other type uses the file path itself.
        switch (fileInfo.getFileType()) {
            case 1:
                path = FileNameUtil.buildImageFilePath(context, fileInfo.getImageLink(), "", fileInfo.getBeginDir());
                break;
            case 2:
                path = TaskUtils.getThumbnailPath(fileInfo.getFilePath());
                break;
            case 8:
                // An empty note list gives "", which the check below turns into the error toast,
                // so get(0) is never reached on an empty list.
                path = fileInfo.noteArray.isEmpty() ? "" : fileInfo.noteArray.get(0).getImagePath(context);
                break;
            default:
                path = fileInfo.getFilePath();
                break;
        }
        // A missing file is reported before the intent is built, so the chooser never opens on a
        // path that does not exist.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            Toast.makeText(context, R.string.history_wallpaper_error, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(DownloadHelper.fileToUri(context, new File(path)), "image/*");
            intent.putExtra("mimeType", "image/*");
            // Lets the app the user picks read the content Uri that fileToUri produced.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent chooser = Intent.createChooser(intent, context.getString(R.string.history_menu_wallpaper));
            // Needed because the adapter's context is not necessarily an Activity, and starting an
            // activity from any other context requires a new task.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, R.string.history_wallpaper_error, Toast.LENGTH_SHORT).show();
        }
    }
}
