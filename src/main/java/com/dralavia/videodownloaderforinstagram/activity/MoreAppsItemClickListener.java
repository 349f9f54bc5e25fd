/*
 * Turns a tap on a list row into opening or installing the matching app, using the MoreApps entry
 * at the same position in the activity's appList.
 */
package com.dralavia.videodownloaderforinstagram.activity;

import android.view.View;
import android.widget.AdapterView;

import com.dralavia.videodownloaderforinstagram.util.FileNameUtil;
import com.dralavia.videodownloaderforinstagram.vo.MoreApps;

class MoreAppsItemClickListener implements AdapterView.OnItemClickListener {
    final MoreAppsActivity activity;

    MoreAppsItemClickListener(MoreAppsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position is used directly as an index, so appList must hold entries in the same
        // order as the adapter's rows.
        MoreApps moreApps = (MoreApps) this.activity.appList.get(position);
        FileNameUtil.openOrInstallApp(activity, moreApps.getPackageName());
    }
}
