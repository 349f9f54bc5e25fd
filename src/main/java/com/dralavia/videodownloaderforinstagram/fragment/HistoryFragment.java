/*
 * Lists the saved download history of one type, chosen by the "index" argument, in a ListView and
 * lets the user pick entries to delete. onCreateView fills fileList with a first page, and
 * reloadHistory appends entries that are not listed yet. Main-thread EventBus handlers add, remove
 * or refresh rows; registration lasts from onCreateView to onDestroyView. fileList and
 * selectedFiles are the same lists the HistoryAdapter draws, so rows change in place and
 * notifyDataSetChanged follows. The mode field switches the options menu between normal and edit
 * items. Deletion runs from the confirm dialog or the menu, through a storage permission check, to
 * startMultiDelete.
 */
package com.dralavia.videodownloaderforinstagram.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.dralavia.videodownloaderforinstagram.MainActivity;
import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.util.BillingManager;
import com.dralavia.videodownloaderforinstagram.util.DebugLog;
import com.dralavia.videodownloaderforinstagram.util.EventLogger;
import com.dralavia.videodownloaderforinstagram.util.MarketLauncher;
import com.dralavia.videodownloaderforinstagram.util.StoragePermissionHelper;
import com.dralavia.videodownloaderforinstagram.util.FileNameUtil;
import com.dralavia.videodownloaderforinstagram.util.DownloadHelper;
import com.dralavia.videodownloaderforinstagram.vo.FileInfo;
import com.dralavia.videodownloaderforinstagram.vo.HistoryVo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ActionEvent;
import unnamed.AlertHelper;
import unnamed.BannerHelper;
import unnamed.DownloadChecker;
import unnamed.DownloadDeletedEvent;
import unnamed.DownloadEvent;
import unnamed.HistoryAdapter;
import unnamed.HistoryAddEvent;
import unnamed.LoadingHelper;
import unnamed.MenuItemHelper;
import unnamed.RefreshEvent;
import unnamed.ViewEvent;

public class HistoryFragment extends Fragment implements View.OnClickListener {
    /**
     * mode holds one of these two values, and onCreateOptionsMenu builds a different set of items
     * for each.
     */
    public final int MODE_NORMAL = 0;
    public final int MODE_EDIT = 1;
    private final int sortOrder = 1;
    public int mode = MODE_NORMAL;
    /**
     * Number of history rows asked for on the first load; reloadHistory asks for the current list
     * size plus this.
     */
    private final int pageSize = 8;
    /**
     * Item ids given to menu.add and matched in onOptionsItemSelected; they must differ from each
     * other and from android.R.id.home, which the same switch handles.
     */
    private final int menuDeleteIconId = 1;
    private final int menuDeleteConfirmId = 5;
    private final int menuDeleteBackId = 6;
    private final int menuOpenInstagramId = 2;
    private final int menuRemoveAdId = 3;
    private final int menuSelectAllId = 4;
    /**
     * Read from the "index" argument in onCreateView and passed to both queryHistory calls, so it
     * picks which history this fragment lists.
     */
    int type;
    /**
     * The same instance is handed to the adapter, so rows are added and removed here and the list
     * is then told to redraw.
     */
    ArrayList<FileInfo> fileList = new ArrayList<>();
    /**
     * Entries ticked in edit mode; cleared on entering or leaving edit mode, filled or emptied by
     * select all, and checked by showDeleteConfirm and startMultiDelete.
     */
    ArrayList<FileInfo> selectedFiles = new ArrayList<>();
    HistoryAdapter adapter;
    boolean refreshPending = false;
    Handler handler = new HistoryHandler(this);
    private LinearLayout adContainer;
    private CardView adCard;
    private ListView listView;

    public void onClick(View v) {
        switch (v.getId()) {
            // Launches the named package in a new task when it is installed, otherwise opens its
            // store page through MarketLauncher; any other clicked view is ignored.
            case R.id.placeholder_url_video:
                if (FileNameUtil.isPackageInstalled(getActivity(), "com.instagram.android")) {
                    FileNameUtil.launchAppNewTask(getActivity(), "com.instagram.android");
                    break;
                } else {
                    MarketLauncher.getInstance().openUrl(getActivity(), "https://play.google.com/store/apps/details?id=com.instagram.android");
                    break;
                }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag, onCreateOptionsMenu is not called and none of the menu items below
        // appear.
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // getString needs an attached fragment, so a detached fragment adds no items.
        if (!isAdded()) {
            return;
        }
        // Normal mode offers the entry into edit mode, a remove-ad item only while
        // BillingManager.isRemoveAd2 returns false, and an open-app item; edit mode offers back,
        // select all and confirm delete instead.
        if (mode == MODE_NORMAL) {
            MenuItem deleteItem = menu.add(Menu.NONE, menuDeleteIconId, Menu.NONE, getString(R.string.s_multi_delete).toLowerCase());
            deleteItem.setIcon(R.drawable.ic_delete);
            MenuItemHelper.setShowAsAction(deleteItem, MenuItem.SHOW_AS_ACTION_ALWAYS);

            if (!BillingManager.isRemoveAd2(getContext())) {
                MenuItem removeAdItem = menu.add(Menu.NONE, menuRemoveAdId, Menu.NONE, R.string.remove_ad);
                removeAdItem.setIcon(R.drawable.vector_ic_remove_ad);
                MenuItemHelper.setShowAsAction(removeAdItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
            }

            MenuItem openItem = menu.add(Menu.NONE, menuOpenInstagramId, Menu.NONE, R.string.button_open_instagram);
            openItem.setIcon(R.drawable.ic_instagram_icon);
            MenuItemHelper.setShowAsAction(openItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        else {
            MenuItem backItem = menu.add(Menu.NONE, menuDeleteBackId, Menu.NONE, getString(R.string.back).toLowerCase());
            backItem.setIcon(R.drawable.vector_ic_back);
            MenuItemHelper.setShowAsAction(backItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
            MenuItem selectAllItem = menu.add(Menu.NONE, menuSelectAllId, Menu.NONE, getString(R.string.select_all).toLowerCase());
            selectAllItem.setIcon(R.drawable.vector_ic_select);
            MenuItemHelper.setShowAsAction(selectAllItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
            MenuItem deleteItem = menu.add(Menu.NONE, menuDeleteConfirmId, Menu.NONE, getString(R.string.s_multi_delete).toLowerCase());
            deleteItem.setIcon(R.drawable.ic_delete_confirm);
            MenuItemHelper.setShowAsAction(deleteItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater_, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the container are not applied to the
        // root view.
        View view = inflater_.inflate(R.layout.fragment_finished, null);
        // A missing view or host activity restarts the app with a reason string, and the possibly
        // null view is returned unchanged.
        if (view == null || getActivity() == null) {
            DownloadHelper.restartApp(getActivity(), view == null ? "finished fragment view=null" : "finished getActivity = null");
            return view;
        }

        // 保护: getArguments() 可能为 null
        Bundle args = getArguments();
        // A fragment not built by newInstance has no arguments, so the app is restarted instead of
        // reading a type.
        if (args == null) {
            DownloadHelper.restartApp(getActivity(), "finished fragment getArguments = null");
            return view;
        }
        type = args.getInt("index");

        // A null result leaves fileList empty, and null rows are skipped, so the list can be
        // shorter than pageSize.
        List<HistoryVo> history = DownloadChecker.getInstance().queryHistory(getActivity(), pageSize, type);
        if (history != null) {
            for (HistoryVo historyVo : history) {
                if (historyVo != null) {
                    FileInfo fileInfo = DownloadHelper.buildFileInfo(getActivity(), historyVo);
                    fileList.add(fileInfo);
                }
            }
        }
        // Every new view starts in normal mode, even if the previous view was left in edit mode.
        mode = MODE_NORMAL;
        adContainer = view.findViewById(R.id.ad_finished);
        adCard = view.findViewById(R.id.ad_finished_card);
        ScrollView noFileLayout = view.findViewById(R.id.no_file_layout);
        listView = view.findViewById(R.id.listView);
        // The ListView shows noFileLayout whenever the adapter reports no rows.
        listView.setEmptyView(noFileLayout);
        adapter = new HistoryAdapter(this, fileList, selectedFiles);
        listView.setAdapter(adapter);
        updateEmptyState();
        // Paired with unregister in onDestroyView; the EventBus library rejects a second register
        // of the same subscriber, so each created view needs its matching destroy first.
        EventBus.getDefault().register(this);
        listView.setOnItemClickListener(new ItemClickListener(this));
        listView.setOnItemLongClickListener(new ItemLongClickListener(this));
        listView.setOnScrollListener(new ScrollListener(this));
        view.findViewById(R.id.placeholder_url_video).setOnClickListener(this);
        String homePage = getContext().getString(R.string.s_instagram);
        ((TextView) view.findViewById(R.id.id_visit_official_site_text)).setText(getContext().getString(R.string.s_visit_official_site, homePage));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Clearing here means the next onCreateView refills from an empty list instead of
        // appending a second copy of the first page.
        fileList.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops the bitmaps Glide holds in memory once the fragment is gone; thumbnails loaded
        // from disk or network are kept.
        Glide.get(getContext()).clearMemory();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadDeletedEvent event) {
        long date = event.date;
        if (getActivity() == null) {
            return;
        }
        // A date of 0 is ignored rather than matched against listed entries.
        if (date == 0) {
            return;
        }
        if (fileList == null || adapter == null) {
            return;
        }

        // Only the first entry with the matching date is removed. The break straight after remove
        // is needed because the for-each iterator would throw ConcurrentModificationException on
        // its next step.
        for (FileInfo fileInfo : fileList) {
            if (fileInfo.getDate() == date) {
                fileList.remove(fileInfo);
                adapter.notifyDataSetChanged();
                updateEmptyState();
                break;
            }
        }
    }

    /**
     * Returns true for every item, including ids not handled below.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                break;
            // Entering edit mode starts with an empty selection, redraws the rows and rebuilds the
            // menu with the edit items.
            case menuDeleteIconId:
                mode = MODE_EDIT;
                selectedFiles.clear();
                EventLogger.logEvent(getActivity(), "Finished Fragment", "Multi delete icon", "");
                adapter.notifyDataSetChanged();
                invalidateMenu();
                break;
            case menuDeleteConfirmId:
                if (getActivity() == null) {
                    return true;
                }
                // When requestStoragePermission returns true, deletion starts here. Otherwise the
                // MultiDeletePermissionCallback is handed to the request and nothing is deleted in
                // this call.
                if (StoragePermissionHelper.requestStoragePermission(getActivity(), new MultiDeletePermissionCallback(this))) {
                    startMultiDelete();
                }
                break;
            // Toggles the selection. Entries of file type 1000 are never counted or selected.
            // Example: five entries, one of type 1000, give totalFile 4. With 4 selected, all are
            // cleared; with 2 selected, the other 2 are added.
            case menuSelectAllId:
                EventLogger.logEvent(getActivity(), "Finished Fragment", "Select All", "");
                int totalFile = 0;
                for (FileInfo vo : fileList) {
                    if (vo.getFileType() != 1000) {
                        totalFile++;
                    }
                }
                // The toggle compares sizes only, so a selection is cleared whenever its size
                // equals the count of selectable entries.
                if (selectedFiles.size() == totalFile) {
                    selectedFiles.clear();
                }
                else {
                    for (FileInfo vo : fileList) {
                        if (vo.getFileType() == 1000) {
                            continue;
                        }
                        if (!selectedFiles.contains(vo)) {
                            selectedFiles.add(vo);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case menuDeleteBackId:
                // Leaving edit mode drops the selection, redraws the rows and rebuilds the menu
                // with the normal items.
                mode = MODE_NORMAL;
                selectedFiles.clear();
                EventLogger.logEvent(getActivity(), "Finished Fragment", "Multi delete back", "");
                adapter.notifyDataSetChanged();
                invalidateMenu();
                break;
            case menuOpenInstagramId:
                if (FileNameUtil.isPackageInstalled(getContext(), "com.instagram.android")) {
                    FileNameUtil.launchAppNewTask(getContext(), "com.instagram.android");
                }
                else {
                    MarketLauncher.getInstance().openUrl(getContext(), "https://play.google.com/store/apps/details?id=com.instagram.android");
                }
                EventLogger.logEvent(getActivity(), "首页", "点击顶部instagram", "");
                break;
            case menuRemoveAdId:

                FragmentActivity activity = getActivity();
                // The purchase is started only when the host is MainActivity; the event is logged
                // either way.
                if (activity != null && activity instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) activity;
                    mainActivity.startRemoveAdPurchase();
                }
                EventLogger.logEvent(getActivity(), "Finished Fragment", "点击remove ad", "");
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        BannerHelper.getInstance().pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When no view was built, this returns before BannerHelper.resume, so the banner is not
        // resumed either.
        if (fileList == null || adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        BannerHelper.getInstance().resume();
    }

    /**
     * Leaves edit mode and rebuilds the menu before anything else, so the UI returns to normal
     * even when the selection is empty and nothing is deleted.
     */
    final void startMultiDelete() {
        DebugLog.log("开始进行多个删除");
        EventLogger.logEvent(getActivity(), "Finished Fragment", "Multi Select Delete", "");
        mode = MODE_NORMAL;
        adapter.notifyDataSetChanged();
        invalidateMenu();

        if (selectedFiles.size() == 0) {
            return;
        }
        DebugLog.log("开始进行多个删除 待删除的内容不为0");
        if (fileList != null && !fileList.isEmpty()) {
            // ActionEvent 6 carries whether the first listed entry is among those being deleted.
            FileInfo firstFile = fileList.get(0);
            if (firstFile != null) {
                boolean selected = selectedFiles.contains(firstFile);
                EventBus.getDefault().post(new ActionEvent(6, selected));
            }
        }

        // The loading indicator is shown before MultiDeleteThread starts, and the thread is given
        // this fragment.
        LoadingHelper.showLoading(getActivity());
        MultiDeleteThread deleteThread = new MultiDeleteThread(this);
        deleteThread.start();
    }

    // Shows the banner only while the list has entries
    private void updateEmptyState() {
        // Returns with no change when the fragment is detached, the views are missing or no banner
        // is available, so visibility stays as the layout set it.
        if (getActivity() == null) {
            return;
        }
        if (adCard == null || adContainer == null) {
            return;
        }
        if (!BannerHelper.getInstance().isAvailable()) {
            return;
        }

        // showIn is called again on each call made while the list has entries, not only on the
        // first.
        if (fileList.size() > 0) {
            adContainer.setVisibility(View.VISIBLE);
            adCard.setVisibility(View.VISIBLE);
            BannerHelper.getInstance().showIn(getActivity(), adContainer);
        }
        else {
            adContainer.setVisibility(View.GONE);
            adCard.setVisibility(View.GONE);
        }
    }

    private void invalidateMenu() {
        // Makes the activity call onCreateOptionsMenu again, which rebuilds the items for the
        // current mode.
        getActivity().supportInvalidateOptionsMenu();
    }

    private void showDeleteConfirm() {
        // An empty selection posts a dismiss event instead of showing the dialog.
        if (selectedFiles != null && selectedFiles.size() == 0) {
            EventBus.getDefault().post(new ActionEvent(ActionEvent.TYPE_DISMISS));
            return;
        }
        DebugLog.log("开始弹出来确认弹框");
        // ConfirmCallback takes the dialog answer and may call startMultiDelete on this fragment.
        AlertHelper.showConfirmDialog(getActivity(), new ConfirmCallback(this));
    }

    public static HistoryFragment newInstance(int type) {
        HistoryFragment historyFragment = new HistoryFragment();
        Bundle bundle = new Bundle();
        // Stored under "index", the key onCreateView reads back into type.
        bundle.putInt("index", type);
        historyFragment.setArguments(bundle);
        return historyFragment;
    }

    /**
     * Asks for one page more than is listed and appends only query results whose date is not
     * already listed. For example, with listed dates {10, 20} and a result of {20, 30}, only 30 is
     * added. A null or empty result changes nothing, including the adapter.
     */
    final void reloadHistory() {
        // Example: with 8 entries listed, this asks for 16, then keeps only the rows whose dates
        // are new.
        List<HistoryVo> history = DownloadChecker.getInstance().queryHistory(getActivity(), fileList.size() + pageSize, type);
        if (history != null && history.size() > 0) {
            // Dates are compared as boxed Long through contains, which uses equals and not
            // identity.
            ArrayList<Long> dates = new ArrayList<Long>();
            for (FileInfo fileInfo : fileList) {
                dates.add(fileInfo.getDate());
            }
            for (HistoryVo historyVo : history) {
                if (historyVo == null) {
                    continue;
                }
                if (!dates.contains(historyVo.getDate())) {
                    FileInfo fileInfo = DownloadHelper.buildFileInfo(getActivity(), historyVo);
                    fileList.add(fileInfo);
                }
            }
            adapter.notifyDataSetChanged();
            updateEmptyState();
            // Glide's memory cache is cleared after each reload that added to the list.
            Glide.get(getContext()).clearMemory();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final DownloadEvent event) {
        String url = event.url;
        if (getActivity() == null) {
            return;
        }
        // Events without a url are skipped before the adapter is touched.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (fileList == null) {
            return;
        }

        HistoryAdapter adapter = this.adapter;
        if (adapter == null || listView == null) {
            return;
        }
        // The adapter receives the event together with the ListView, so it can update the row for
        // this download.
        adapter.refreshItemStatus(event, listView);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HistoryAddEvent event) {
        if (getActivity() == null) {
            return;
        }
        if (fileList == null || adapter == null) {
            return;
        }
        HistoryVo historyVo = event.historyVo;
        if (historyVo == null) {
            return;
        }
        // Inserted at index 0 so the newest entry comes first; unlike reloadHistory, no date check
        // is made, so the same history row can appear twice.
        fileList.add(0, DownloadHelper.buildFileInfo(getActivity(), historyVo));
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViewEvent event) {
        int eventType = event.type;
        // Only type 0 re-evaluates the banner; other types are ignored.
        if (eventType == 0) {
            updateEmptyState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshEvent event) {
        // Rebuilds the options menu, so items such as remove ad follow the current billing state.
        invalidateMenu();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ActionEvent event) {
        // Any other type falls through with no effect, including the 6 that startMultiDelete
        // posts. Cases 0 and 3 change mode without calling invalidateMenu, unlike their menu
        // counterparts.
        switch (event.getType()) {
            case 2:
                showDeleteConfirm();
                break;
            // Same toggle as the select-all menu item, with entries of file type 1000 left out.
            case 1:
                EventLogger.logEvent(getActivity(), "Finished Fragment", "Select All", "");
                int totalFile = 0;
                for (FileInfo vo : fileList) {
                    if (vo.getFileType() != 1000) {
                        totalFile++;
                    }
                }
                if (selectedFiles.size() == totalFile) {
                    selectedFiles.clear();
                }
                else {
                    for (FileInfo vo : fileList) {
                        if (vo.getFileType() == 1000) {
                            continue;
                        }
                        if (!selectedFiles.contains(vo)) {
                            selectedFiles.add(vo);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case 0:
                mode = MODE_EDIT;
                selectedFiles.clear();
                EventLogger.logEvent(getActivity(), "Finished Fragment", "Multi delete icon", "");
                adapter.notifyDataSetChanged();
                break;
            case 3:
                mode = MODE_NORMAL;
                selectedFiles.clear();
                EventLogger.logEvent(getActivity(), "Finished Fragment", "Multi delete back", "");
                adapter.notifyDataSetChanged();
                break;
        }
    }
}
