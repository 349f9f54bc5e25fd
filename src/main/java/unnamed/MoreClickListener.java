package unnamed;

import android.view.View;

import com.dralavia.videodownloaderforinstagram.vo.FileInfo;

/**
 * The row's "more" button: opens the bottom menu for the row whose position is the view's tag.
 */
class MoreClickListener implements View.OnClickListener {
    private final HistoryAdapter adapter;
    private final HistoryAdapter.ViewHolder holder;
    private final FileInfo fileInfo;

    MoreClickListener(HistoryAdapter adapter, HistoryAdapter.ViewHolder holder, FileInfo fileInfo) {
        this.adapter = adapter;
        this.holder = holder;
        this.fileInfo = fileInfo;
    }

    @Override
    public void onClick(View v) {
        adapter.showMoreMenu(holder.more, fileInfo, (Integer) v.getTag());
    }
}
