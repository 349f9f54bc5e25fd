package com.dralavia.videodownloaderforinstagram.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.dralavia.videodownloaderforinstagram.vo.FileInfo;

import org.greenrobot.eventbus.EventBus;

import unnamed.ActionEvent;

/**
 * A long press enters edit mode with the pressed row selected.
 */
class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final HistoryFragment fragment;

    ItemLongClickListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.mode == fragment.MODE_NORMAL) {
            // MainActivity switches its toolbar to selection mode and posts ACTION_EDIT back,
            // which puts this fragment in edit mode with an empty selection.
            EventBus.getDefault().post(new ActionEvent(ActionEvent.ACTION_START_SELECT));
        }
        FileInfo fileInfo = fragment.fileList.get(position);
        if (fileInfo.getFileType() != 1000 && !fragment.selectedFiles.contains(fileInfo)) {
            fragment.selectedFiles.add(fileInfo);
            fragment.adapter.notifyDataSetChanged();
        }
        return true;
    }
}
