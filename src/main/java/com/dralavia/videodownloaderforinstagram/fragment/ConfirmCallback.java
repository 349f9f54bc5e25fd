/*
 * Connects the confirm dialog from HistoryFragment to its multi-delete flow. Confirming checks
 * storage permission and starts the deletion at once when requestStoragePermission returns true;
 * otherwise ConfirmPermissionCallback is handed to the request. Cancelling posts an ActionEvent of
 * TYPE_DISMISS on the default EventBus.
 */
package com.dralavia.videodownloaderforinstagram.fragment;

import com.dralavia.videodownloaderforinstagram.util.DebugLog;
import com.dralavia.videodownloaderforinstagram.util.StoragePermissionHelper;

import org.greenrobot.eventbus.EventBus;

import unnamed.ActionEvent;
import unnamed.AlertHelper;

class ConfirmCallback implements AlertHelper.Callback {
    final HistoryFragment fragment;

    ConfirmCallback(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        if (fragment.getActivity() == null) {
            return;
        }
        DebugLog.log("点击了OK按钮");
        if (StoragePermissionHelper.requestStoragePermission(fragment.getActivity(), new ConfirmPermissionCallback(this))) {
            fragment.startMultiDelete();
        }
    }

    @Override
    public void cancel() {
        EventBus.getDefault().post(new ActionEvent(ActionEvent.TYPE_DISMISS));
    }
}
