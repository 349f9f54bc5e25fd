/*
 * Lets the user browse folders and pick one as the download folder. initData starts from the
 * current download folder, or from the external storage root when that path is not a directory.
 * showDir rebuilds both the sub-folder list and the breadcrumb row, and runs again for every list
 * tap and crumb tap. The select button saves whatever folder is current at that moment.
 */
package com.dralavia.videodownloaderforinstagram.ui.setting;

import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.base.BaseActivity;
import com.dralavia.videodownloaderforinstagram.util.DownloadDirUtil;
import com.dralavia.videodownloaderforinstagram.vo.User;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Download folder chooser: the path as tappable breadcrumbs on top, the sub-folders below. The
 * chosen folder is saved as User's new download path and returned with result code 102.
 */
public class SaveDirSelectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
   HorizontalScrollView breadcrumbScroll;
   private LinearLayout breadcrumbLayout;
   private ArrayAdapter<String> adapter;
   /**
    * Visible sub-folders of currentDir, sorted and index-aligned with the adapter rows, so a list
    * position maps straight to its File.
    */
   private final ArrayList<File> dirs = new ArrayList<>();
   /**
    * The folder shown now; the select button saves this one.
    */
   private File currentDir;

   @Override
   public int getLayoutId() {
      return R.layout.activity_save_dir_select;
   }

   @Override
   public void initViews() {
      breadcrumbScroll = findViewById(R.id.breadcrumb_scroll);
      breadcrumbLayout = findViewById(R.id.breadcrumb_layout);
      ListView dirList = findViewById(R.id.dir_list);
      adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
      dirList.setAdapter(adapter);
      dirList.setOnItemClickListener(this);
      findViewById(R.id.layout_back).setOnClickListener(this);
      findViewById(R.id.btn_select_dir).setOnClickListener(this);
   }

   @Override
   public void initData() {
      File dir = new File(DownloadDirUtil.getDownloadDir(this, false));
      if (!dir.isDirectory()) {
         dir = Environment.getExternalStorageDirectory();
      }
      showDir(dir);
   }

   private void showDir(File dir) {
      currentDir = dir;
      dirs.clear();
      // listFiles returns null for an unreadable folder, which leaves an empty list rather than
      // failing.
      File[] files = dir.listFiles();
      if (files != null) {
         for (File file : files) {
            if (file.isDirectory() && !file.isHidden()) {
               dirs.add(file);
            }
         }
      }
      // File compares by path string, so the rows are ordered by folder name.
      Collections.sort(dirs);
      adapter.clear();
      for (File file : dirs) {
         adapter.add(file.getName());
      }

      // One crumb per folder from the root down to the current one.
      ArrayList<File> path = new ArrayList<>();
      for (File f = dir; f != null; f = f.getParentFile()) {
         // Inserting at the front puts the root first: /storage/emulated gives crumbs for /,
         // /storage and /storage/emulated, and the root's empty name shows as " /".
         path.add(0, f);
      }
      breadcrumbLayout.removeAllViews();
      for (File f : path) {
         TextView crumb = new TextView(this);
         crumb.setText(f.getName() + " /");
         crumb.setPadding(8, 16, 8, 16);
         // The tag carries the folder, which onClick uses to tell a crumb from the two buttons.
         crumb.setTag(f);
         crumb.setOnClickListener(this);
         breadcrumbLayout.addView(crumb);
      }
      // Posted rather than run directly, so it runs after the new crumbs have been laid out.
      breadcrumbScroll.post(new ScrollToBottomRunnable(this));
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      showDir(dirs.get(position));
   }

   @Override
   public void onClick(View v) {
      int id = v.getId();
      if (id == R.id.layout_back) {
         finish();
      } else if (id == R.id.btn_select_dir) {
         User.getInstance(this).setNewDownloadPath(currentDir.getAbsolutePath());
         User.getInstance(this).save(this);
         // Result code 102 tells the caller a new folder was saved; the back button finishes
         // without setting a result.
         setResult(102);
         finish();
      } else if (v.getTag() instanceof File) {
         showDir((File) v.getTag());
      }
   }
}
