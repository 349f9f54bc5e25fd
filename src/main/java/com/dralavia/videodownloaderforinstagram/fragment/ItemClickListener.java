package com.dralavia.videodownloaderforinstagram.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.dralavia.videodownloaderforinstagram.vo.FileInfo;

/**
 * History row tap: in edit mode it toggles the row's selection (type 1000 rows are never
 * selected), otherwise the adapter opens or resumes the item.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
    final HistoryFragment fragment;

    ItemClickListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.mode == fragment.MODE_EDIT) {
            FileInfo fileInfo = fragment.fileList.get(position);
            if (fileInfo.getFileType() == 1000) {
                return;
            }
            if (fragment.selectedFiles.contains(fileInfo)) {
                fragment.selectedFiles.remove(fileInfo);
            } else {
                fragment.selectedFiles.add(fileInfo);
            }
            fragment.adapter.notifyDataSetChanged();
        } else {
            fragment.adapter.requestItemAction(position);
        }
    }
}
