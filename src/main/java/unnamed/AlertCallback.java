/*
 * Handles the answer to the delete confirmation for one history row. Confirming asks the adapter
 * to delete that file. Cancelling only logs an analytics event.
 */
package unnamed;

import com.dralavia.videodownloaderforinstagram.util.EventLogger;
import com.dralavia.videodownloaderforinstagram.vo.FileInfo;

/**
 * Confirm-dialog answer for deleting one history row.
 */
class AlertCallback implements AlertHelper.Callback {
    private final HistoryAdapter adapter;
    private final FileInfo fileInfo;
    private final int position;

    AlertCallback(HistoryAdapter adapter, FileInfo fileInfo, int position) {
        this.adapter = adapter;
        this.fileInfo = fileInfo;
        this.position = position;
    }

    @Override
    public void onConfirm() {
        adapter.deleteItem(fileInfo);
    }

    @Override
    public void cancel() {
        // The position serves only in this event text; deletion goes by the FileInfo.
        EventLogger.logEvent(adapter.context, "历史页面", "取消删除 position=" + position);
    }
}
