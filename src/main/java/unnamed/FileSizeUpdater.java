package unnamed;

import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import java.io.File;

/**
 * Shows the size of a downloaded file, or of its partial download while it is unfinished.
 */
public class FileSizeUpdater {

    public void update(TextView view, String path) {
        File file = new File(path);
        if (!file.exists()) {
            file = new File(TaskUtils.getTempPath(path));
        }
        if (file.exists() && file.length() > 0) {
            view.setVisibility(View.VISIBLE);
            view.setText(Formatter.formatFileSize(view.getContext(), file.length()));
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
