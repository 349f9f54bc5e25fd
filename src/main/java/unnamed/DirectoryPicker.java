package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.dralavia.videodownloaderforinstagram.ui.setting.SaveDirSelectActivity;

/**
 * Opens the download-folder chooser; it answers with result code 102 when a folder was saved.
 */
public class DirectoryPicker {

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SaveDirSelectActivity.class), requestCode);
    }
}
