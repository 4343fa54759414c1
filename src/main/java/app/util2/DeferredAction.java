/*
 * One Runnable type carries several unrelated deferred jobs, chosen by type. 0 shows a toast, 1
 * copies a bookmark database's changed flag into preferences, 2 runs the exit clean-up and saves
 * tabs, and any other value measures storage and posts a report. What flag and arg mean depends on
 * type, and arg is cast to whatever that job expects, so callers must pair them correctly.
 * AppUtils.showToast builds type 0 and posts it through AnimUtils.post.
 */
package app.util2;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebViewDatabase;
import android.widget.Toast;

import anim.AnimUtils;
import app.bookmark.BookmarkDatabase;
import app.settings.AppPreferences;
import app.settings.PreferenceHolder;
import app.ui.LegalStateHolder;
import app.ui.ValueCallbackFinish;
import app.ui.compat.RunnableDispatcher;
import com.seldetra.sleipnir.main.CheckFilesDirActivity;
import com.seldetra.sleipnir.main.MainActivity;
import com.seldetra.sleipnir.tab.HistoryStore;
import com.seldetra.sleipnir.tab.Tab;
import com.seldetra.sleipnir.tab.TabGroup;
import com.seldetra.sleipnir.tab.TabManager;
import com.seldetra.sleipnir.tab.TabPage;
import com.seldetra.sleipnir.tab.TabStoreTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DeferredAction implements Runnable
{
  /**
   * Every value other than 0, 1 and 2 falls through to the storage report.
   */
  public final int type;
  /**
   * For type 0 it picks a long toast. For type 1 it is the new changed state. For type 2, a false
   * value lets saveTabs include offline tabs when that preference is on.
   */
  public final boolean flag;
  /**
   * Cast according to type: a String for 0, where null shows an empty toast, a BookmarkDatabase
   * for 1, and a MainActivity for the default. Type 2 ignores it.
   */
  public final Object arg;

  public DeferredAction(int type, Object arg, boolean flag)
  {
    this.type = type;
    this.arg = arg;
    this.flag = flag;
  }

  @Override
  public void run()
  {
    final int type = this.type;
    final int lengthLong = flag ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
    final Object arg = this.arg;
    switch (type) {
      case 0:
        // show a toast message
        Toast.makeText(AppUtils.context, arg == null ? "" : (String)arg, lengthLong).show();
        return;

      case 1: {
        // update the bookmark modified flag
        final BookmarkDatabase db = (BookmarkDatabase)arg;
        final boolean changed = flag;
        // Preferences are written only when the state actually changes, so repeated posts with the
        // same value do nothing.
        if (db.changed != changed) {
          db.changed = changed;
          AppPreferences pref = PreferenceHolder.preferences;
          pref.bookmarkModified.setValue(changed);
        }
        return;
      }

      case 2: {
        // clean up on exit
        AppPreferences pref = PreferenceHolder.preferences;
        // Tabs are closed only when tab restoring is also enabled.
        if (pref.closeTabsCheckedOnExit.getValue() && pref.tabRestore.getValue())
          for (TabGroup tg : TabManager.instance.groups)
            tg.closeTabs(false, false, true);
        pref = PreferenceHolder.preferences;
        if (pref.clearCloseHistoryCheckedOnExit.getValue()) {
          HistoryStore history = TabManager.instance.tabStore;
          // Clearing the closed-tab history is queued as a TabStoreTask on the store's
          // thumbnailCache rather than done on this thread.
          history.thumbnailCache.post(new TabStoreTask(history, 0));
        }
        pref = PreferenceHolder.preferences;
        if (pref.clearFormDataCheckedOnExit.getValue()) {
          // The shared WebView form database is cleared only before Oreo. On every version, each
          // tab's page WebView also clears its own form data, and tabs without a page are skipped.
          if (!CommonUtils.isOreoOrLater())
            WebViewDatabase.getInstance(AppUtils.context).clearFormData();
          TabManager manager = TabManager.instance;
          if (manager != null) {
            ArrayList<TabGroup> groups = manager.groups;
            if (groups != null) {
              for (TabGroup tg : groups) {
                Iterator<Tab> it = tg.tabs.iterator();
                while (it.hasNext()) {
                  TabPage page = it.next().controller.holder;
                  if (page != null)
                    page.webView.clearFormData();
                }
              }
            }
          }
        }
        pref = PreferenceHolder.preferences;
        if (pref.clearCookiesCheckedOnExit.getValue()) {
          LegalStateHolder.state.acquire();
          ValueCallbackFinish finish = new ValueCallbackFinish();
          // Before Lollipop, removeAllCookie has no completion callback, so finish is called at
          // once with true to reach the same completion path.
          if (CommonUtils.isLollipopOrLater()) {
            CookieManager.getInstance().removeAllCookies(finish);
          } else {
            CookieManager.getInstance().removeAllCookie();
            finish.onReceiveValue(true);
          }
        }
        // CookieSyncManager is used only before Lollipop. Errors from stopping it are ignored so
        // the save below still runs.
        if (!CommonUtils.isLollipopOrLater())
          try {
            CookieSyncManager.getInstance().stopSync();
          } catch (Exception y) {
            // ignore
          }
        // Tabs are saved after all the clean-up steps above. Offline tabs are included only when
        // flag is false and the offlineTab preference is on.
        TabManager.instance.saveTabs(flag == false && PreferenceHolder.preferences.offlineTab.getValue());
        LegalStateHolder.state.release2();
        return;
      }

      default: {
        // report storage usage
        MainActivity act = (MainActivity) arg;
        // Each of the three directories is measured the same way. The size FileNode gives for each
        // top-level entry is added to the total. If the path is not a directory, its own length is
        // used instead.
        final File cacheDir = act.getCacheDir();
        List<FileNode> cacheFiles = new ArrayList<>();
        long cacheDirSize = 0L;
        if (cacheDir.isDirectory()) {
          for (File ff : cacheDir.listFiles()) {
            FileNode fn = new FileNode(ff, false);
            cacheDirSize += fn.size;
            if (!(fn.directoriesOnly && !fn.file.isDirectory()))
              cacheFiles.add(fn);
          }
        } else
          cacheDirSize = cacheDir.length();
        final File filesDir = act.getFilesDir();
        List<FileNode> datFiles = new ArrayList<>();
        long filesDirSize = 0L;
        if (filesDir.isDirectory()) {
          for (File ff : filesDir.listFiles()) {
            FileNode fn = new FileNode(ff, false);
            filesDirSize += fn.size;
            if (!(fn.directoriesOnly && !fn.file.isDirectory()))
              datFiles.add(fn);
          }
        } else
          filesDirSize = filesDir.length();
        final File swCacheDir = TabManager.getServiceWorkerCacheDir();
        List<FileNode> swCacheFiles = new ArrayList<>();
        long swCacheDirSize = 0L;
        if (swCacheDir.isDirectory()) {
          for (File ff : swCacheDir.listFiles()) {
            FileNode fn = new FileNode(ff, false);
            swCacheDirSize += fn.size;
            if (!(fn.directoriesOnly && !fn.file.isDirectory()))
              swCacheFiles.add(fn);
          }
        } else
          swCacheDirSize = swCacheDir.length();
        // The three totals are formatted with CheckFilesDirActivity.formatSize into one line, and
        // the message is posted back together with this action through a RunnableDispatcher.
        final String message = "FileDir=" + CheckFilesDirActivity.formatSize(filesDirSize) + ", "
          + "CacheDir=" + CheckFilesDirActivity.formatSize(cacheDirSize) + ", "
          + "ServiceWorker Cache=" + CheckFilesDirActivity.formatSize(swCacheDirSize);
        AnimUtils.post(new RunnableDispatcher(this, 24, message));
      }
    }
  }

}
