/*
 * Runs the activity's startup loading off the UI thread at background priority, in one fixed
 * sequence. It rebuilds fileNames from the filter directory, does a one-time thumbnail cleanup,
 * unpacks the bundled thumbnail zip, refreshes local effects once, and loads favorites and the
 * stored filter order from two databases. After reordering filterState.filterTypes it posts
 * StartupUiRunnable to refresh the adapter on the UI thread. It then finishes with the
 * StartupHelper settings, camera, beauty, layout and sensor setup. The loading steps sit in
 * separate try blocks, so a failure in one skips only the rest of that block.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.database.Cursor;
import android.preference.PreferenceManager;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.syvinor.image.singleselector.data.FavoriteStore;
import com.syvinor.image.singleselector.database.FavoriteDbHelper;
import com.syvinor.image.singleselector.entry.Image;
import com.syvinor.studio.s20camera.main.database.FilterDbHelper;
import com.syvinor.studio.s20camera.main.device.CameraCounts;
import com.syvinor.studio.s20camera.main.filter.helper.FilterType;
import com.syvinor.studio.s20camera.main.storage.local.FilterFiles;
import com.syvinor.studio.s20camera.main.storage.local.FilterPaths;
import com.syvinor.studio.s20camera.main.util.StartupHelper;

import java.io.File;
import java.util.List;

final class StartupLoader
  implements Runnable
{
  final S20MainActivity activity;
  
  StartupLoader(S20MainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void run()
  {
    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
    // True only when exactly one back and one front camera are counted.
    this.activity.dualCamera = (CameraCounts.getBackCount() == 1) && (CameraCounts.getFrontCount() == 1);
    try
    {
      this.activity.fileNames.clear();
      // fileNames always starts with "delete", followed by the filter directory entries and "null"
      // padding. Example: three files give four entries, and 16 "null" are added to reach 20; 25
      // files give 26 entries and no padding.
      this.activity.fileNames.add("delete");
      File filterDir = new File(FilterPaths.getFilterDir());
      if ((filterDir.exists()) && (filterDir.isDirectory()))
      {
        File[] files = filterDir.listFiles();
        if (files.length > 0)
        {
          for (int i = 0; i < files.length; i++) {
            this.activity.fileNames.add(files[i].getName());
          }
        }
      }
      // pad the list up to 20 entries
      if (this.activity.fileNames.size() < 20)
      {
        int k = 20 - this.activity.fileNames.size();
        for (int i = 0; i < k; i++) {
          this.activity.fileNames.add("null");
        }
      }
    }
    catch (Exception e)
    {
      try
      {
        // After any exception in the block above, the list becomes "delete" followed by twenty
        // "null" entries.
        this.activity.fileNames.clear();
        this.activity.fileNames.add("delete");
        for (int i = 0; i < 20; i++) {
          this.activity.fileNames.add("null");
        }
      }
      catch (Exception ignored) {}
    }
    S20MainActivity.checkCameraAvailable();
    S20MainActivity.loadFrontFlashMode(this.activity);
    StartupHelper.prepareDirs(this.activity);
    File filesDir = this.activity.getFilesDir();
    // The preference defaults to true and is set false after the deletions, so this cleanup runs
    // on the first start only.
    if (PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("first_update_filter_thumbs", true))
    {
      File thumbsDir = new File(filesDir, "thumbs");
      if ((thumbsDir.exists()) && (thumbsDir.isDirectory())) {
        FilterFiles.deleteDir(thumbsDir.getAbsolutePath());
      }
      FilterFiles.deleteDir(FilterPaths.thumbsPath);
      FilterFiles.deleteDir(FilterPaths.downloadPath);
      FilterFiles.deleteDir(FilterPaths.cachePath);
      PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putBoolean("first_update_filter_thumbs", false).apply();
    }
    // unpack the bundled thumbnails, falling back to internal storage for the temp file
    if (filesDir != null)
    {
      // This unpack runs on every start, unlike the preference-gated steps around it. Both
      // attempts unzip into filesDir; only the temp file's location differs.
      try
      {
        File tempFile = new File(this.activity.getExternalFilesDir(null), "temp");
        FileIOUtils.writeFileFromIS(tempFile, this.activity.getResources().getAssets().open("filter/thumbs/thumbs.zip"));
        ZipUtils.unzipFile(tempFile.getAbsolutePath(), filesDir.getAbsolutePath());
        tempFile.delete();
      }
      catch (Exception e)
      {
        try
        {
          File tempFile = new File(this.activity.getFilesDir(), "temp");
          FileIOUtils.writeFileFromIS(tempFile, this.activity.getResources().getAssets().open("filter/thumbs/thumbs.zip"));
          ZipUtils.unzipFile(tempFile.getAbsolutePath(), filesDir.getAbsolutePath());
          tempFile.delete();
        }
        catch (Exception ignored) {}
      }
    }
    try
    {
      // The flag defaults to true, so local effects are refreshed once and the flag is then
      // cleared. If refreshLocalEffects throws, the flag stays true and the refresh is tried again
      // on the next start.
      if (PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("need_to_refresh_local_effect", true))
      {
        FilterFiles.refreshLocalEffects(this.activity);
        PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putBoolean("need_to_refresh_local_effect", false).apply();
      }
    }
    catch (Exception e) {}
    try
    {
      Cursor cursor = FavoriteDbHelper.getInstance(this.activity).getReadableDatabase().query("favorite_table", null, null, null, null, null, null, null);
      // The shared favorites list is cleared only after the query succeeds, then refilled with the
      // path, time and duration of each row.
      FavoriteStore.favorites.clear();
      if ((cursor != null) && (cursor.getCount() > 0))
      {
        while (cursor.moveToNext())
        {
          Image image = new Image();
          image.path = cursor.getString(cursor.getColumnIndexOrThrow("favorite_path"));
          image.time = cursor.getLong(cursor.getColumnIndexOrThrow("favorite_time"));
          image.duration = cursor.getLong(cursor.getColumnIndexOrThrow("favorite_duration"));
          FavoriteStore.favorites.add(image);
        }
      }
      cursor.close();
    }
    catch (Exception e) {}
    try
    {
      Cursor cursor = FilterDbHelper.getInstance(this.activity).getReadableDatabase().query("filter_table", null, null, null, null, null, null, null);
      // Both lists are cleared and refilled from the same rows. A row adds to a list only where
      // its column is non-null, so the two lists can differ in length.
      this.activity.filterTypeNames.clear();
      this.activity.filterFavorites.clear();
      if ((cursor != null) && (cursor.getCount() > 0))
      {
        while (cursor.moveToNext())
        {
          String typeName = cursor.getString(cursor.getColumnIndexOrThrow("filter_type_name"));
          String favoriteName = cursor.getString(cursor.getColumnIndexOrThrow("filter_favorite_name"));
          if (typeName != null) {
            this.activity.filterTypeNames.add(typeName);
          }
          if (favoriteName != null) {
            this.activity.filterFavorites.add(favoriteName);
          }
        }
      }
      cursor.close();
      List<FilterType> filterTypes = this.activity.filterState.filterTypes;
      if ((this.activity.filterFavorites != null) && (this.activity.filterFavorites.size() > 0))
      {
        SelectedFilters.names.clear();
        // After this, SelectedFilters.names is the same list object as activity.filterFavorites,
        // and count holds that list's size at this moment.
        SelectedFilters.count = (SelectedFilters.names = this.activity.filterFavorites).size();
      }
      if ((this.activity.filterTypeNames != null) && (this.activity.filterTypeNames.size() > 0))
      {
        for (int i = 0; i < this.activity.filterTypeNames.size(); i++) {
          // Each stored name is moved to index 2 (the list already holds every filter, so it is
          // taken out of its place first and shows once), so later names come first: A then B
          // gives B, A from index 2. This needs at least two existing entries. A name not in
          // FilterType is skipped.
          FilterType storedType;
          try
          {
            storedType = FilterType.valueOf(this.activity.filterTypeNames.get(i));
          }
          catch (IllegalArgumentException e)
          {
            continue;
          }
          filterTypes.remove(storedType);
          filterTypes.add(2, storedType);
        }
      }
      this.activity.filterState.filterTypes = filterTypes;
      // Only reached when the whole filter block succeeds; the adapter refresh then runs on the UI
      // thread with the reordered filterTypes.
      this.activity.runOnUiThread(new StartupUiRunnable(this));
    }
    catch (Exception e) {}
    // These run after the blocks above whatever their outcome, in this order.
    StartupHelper.loadSettings(this.activity);
    StartupHelper.loadCameraState(this.activity);
    StartupHelper.initBeauty(this.activity);
    StartupHelper.initLayouts(this.activity);
    StartupHelper.initSensors(this.activity);
  }
}
