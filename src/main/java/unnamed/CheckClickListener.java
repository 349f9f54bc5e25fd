package unnamed;

import android.view.View;

import com.dralavia.videodownloaderforinstagram.vo.FileInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * The row checkbox in edit mode: toggles the row in the selection and has the menu rebuilt.
 */
class CheckClickListener implements View.OnClickListener {
    private final HistoryAdapter adapter;
    private final FileInfo fileInfo;

    CheckClickListener(HistoryAdapter adapter, FileInfo fileInfo) {
        this.adapter = adapter;
        this.fileInfo = fileInfo;
    }

    @Override
    public void onClick(View v) {
        if (adapter.selectedFiles.contains(fileInfo)) {
            adapter.selectedFiles.remove(fileInfo);
        } else {
            adapter.selectedFiles.add(fileInfo);
        }
        adapter.notifyDataSetChanged();
        EventBus.getDefault().post(new RefreshEvent());
    }
}
