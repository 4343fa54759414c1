/*
 * Packs many unrelated background and UI-thread jobs into one Runnable, each chosen by kind and
 * working on host and argument, which it casts to the types that case needs. Cases chain through
 * each other: case 8 runs a dialog's background load, then posts a case 7 dispatcher to the UI
 * thread to close its progress dialog and continue. Several cases write through prepared SQLite
 * statements and clear their bindings afterwards, so the next use starts unbound. Any kind without
 * its own case, including 27, falls to the default include and exclude cleanup.
 */
package app.ui.compat;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;
import android.view.View;
import android.widget.Spinner;

import app.backup.BackupManager;
import app.backup.ScriptLoadTask;
import app.bookmark.ActionClickListener;
import app.bookmark.BookmarkDatabase;
import app.bookmark.BookmarkEditClickListener;
import app.bookmark.BookmarkFolder;
import app.bookmark.BookmarkGroup;
import app.bookmark.BookmarkItem;
import app.bookmark.BookmarkNode;
import app.bookmark.FolderSpinnerAdapter;
import app.bookmark.LabelElement;
import app.bookmark.SyncTask2;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import base.BaseDialog;
import app.listeners.SingleChoiceListener;
import app.elements.Element;
import app.elements.JsActionHandler;
import app.elements.ScriptDatabase;
import app.elements.ScriptInjection;
import app.feed.FeedStore;
import app.gesture.BackSwipeGesture;
import app.gesture.ForwardSwipeGesture;
import app.gesture.GestureManager;
import app.gesture.NavigationGesture;
import app.gesture.TouchPagingEdgeGesture;
import app.gesture.TouchPagingGesture;
import app.settings.AppNavigator;
import app.settings.AppPreferences;
import app.settings.BaseActivity;
import app.settings.DarkThemeSetting;
import app.settings.PreferenceHolder;
import app.tabui.BottomBar;
import app.tabui.BrowserChromeController;
import app.tabui.IndicatorController;
import app.tasks.DeferredTask;
import app.util2.TaskQueue;
import app.ui.OverlayPanel;
import app.ui.TouchBlockingLayout;
import app.util2.AppUtils;
import app.util2.DeferredAction;
import app.util2.HandlerCallback;
import app.util2.IntPref;
import app.util2.ThreadSafeCallback;

import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.bookmark.FolderEditActivity;
import com.seldetra.sleipnir.main.MainActivity;
import com.seldetra.sleipnir.tab.Tab;
import com.seldetra.sleipnir.tab.TabGroup;

import dialog.ActivityHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;

/**
 * Runnable whose behaviour is selected by {@code kind}, acting on {@code host} and
 * {@code argument}.
 */
public final class RunnableDispatcher implements Runnable {
  public final int kind;
  public final Object argument;
  public final Object host;

  /**
   * The two constructors differ only in parameter order and fill the same three fields, so each
   * caller must match the order it uses.
   */
  public RunnableDispatcher(Object host, int kind, Object argument) {
    this.kind = kind;
    this.host = host;
    this.argument = argument;
  }

  public RunnableDispatcher(Object argument, Object host, int kind) {
    this.kind = kind;
    this.argument = argument;
    this.host = host;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 4:
        {
          // INVISIBLE hides each view but keeps its layout space, unlike GONE.
          ArrayList arrayList = (ArrayList) argument;
          for (Object view : arrayList) {
            ((View) view).setVisibility(View.INVISIBLE);
          }
          break;
        }
      case 7:
        {
          // Host is the case 8 dispatcher, so its argument must be the ProgressDialog it was built
          // with. A failed dismiss is ignored, so onComplete still runs.
          try {
            ((ProgressDialog) ((RunnableDispatcher) host).argument).dismiss();
          } catch (Exception e) {
          }
          // This is the runnable returned by loadInBackground, and it may be null.
          Runnable onComplete = (Runnable) argument;
          if (onComplete != null) {
            onComplete.run();
          }
          break;
        }
      case 8:
        {
          BaseDialog dt = (BaseDialog) host;
          // loadInBackground runs on the thread that runs this. Dismissing the dialog and running the
          // returned runnable are posted to the task's activity UI thread through case 7.
          final Runnable r = dt.loadInBackground();
          // Trace: new RunnableDispatcher(this, 7, r) sets host to this dispatcher and argument to
          // r, which is exactly what case 7 reads back.
          dt.activity.runOnUiThread(new RunnableDispatcher(this, 7, r));
          break;
        }
      case 9:
        // Here host is the request and argument is the DownloadManager. If enqueue throws, a toast
        // is shown and the saved download directory and ask-when-downloading preferences are
        // reset.
        try {
          ((DownloadManager) argument).enqueue((DownloadManager.Request) host);
        } catch (Exception e) {
          AppUtils.showToast(R.string.no_download_manager, true);
          AppPreferences preferences = PreferenceHolder.preferences;
          preferences.detailsLastDownloadDir.remove();
          preferences.detailsAskWhenDownloading.remove();
        }
        break;
      case 10:
        // begin and end bracket the task even when it throws, and task exceptions are swallowed.
        try {
          ((TaskQueue) host).begin();
          try {
            ((Runnable) argument).run();
          } finally {
            ((TaskQueue) host).end();
          }
        } catch (Exception e) {
          // failures of the task are ignored
        }
        break;
      case 11:
        ((HandlerCallback) host).handle(argument);
        break;
      case 12:
        ((ThreadSafeCallback) host).handle(argument);
        break;
      case 13:
        {
          OverlayPanel panel = (OverlayPanel) argument;
          // A null panel, or a panel whose activity has no browser layout yet, skips the auto-hide
          // reset.
          if (panel != null) {
            BrowserChromeController lhs = panel.activity.browserLayout;
            if (lhs != null) {
              lhs.resetAutoHide();
            }
          }
          break;
        }
      case 14:
        // The task is given this dispatcher and the navigator's current activity.
        new ScriptLoadTask(this, BackupManager.navigator.currentActivity(), R.string.main_loaded_traveler, 0);
        break;
      case 15:
        {
          ActionClickListener anonClass = (ActionClickListener) host;
          ((FolderSpinnerAdapter) anonClass.owner)
              .populate((Spinner) anonClass.view, ((BookmarkFolder) argument).rowId, null);
          break;
        }
      case 16:
        {
          // Deletes the element and the label links that name it. A null id binds SQL NULL.
          BookmarkDatabase bmdb = (BookmarkDatabase) host;
          // deleteElementStatement takes the id as its single parameter; its bindings are cleared
          // after execute, so a later run starts unbound.
          SQLiteStatement st = bmdb.deleteElementStatement;
          Long id = (Long) argument;
          if (id == null) {
            st.bindNull(1);
          } else {
            st.bindLong(1, id);
          }
          st.execute();
          st.clearBindings();
          if (id != null) {
            // Removes label_item rows where the id appears as either the label or the item, so
            // links in both directions go.
            bmdb.db.delete("label_item", "label=? OR item=?", new String[]{id.toString(), id.toString()});
          }
          // The node is evicted by id and by guid, so neither cache returns the deleted node.
          BookmarkNode cached = (BookmarkNode) bmdb.idCache.get2(id);
          if (cached != null) {
            bmdb.idCache.remove2(id);
            bmdb.guidCache.remove2(cached.guid);
          }
          bmdb.setChanged(true);
          break;
        }
      case 17:
        {
          /* move selected labels into the group */
          BookmarkEditClickListener listener = (BookmarkEditClickListener) host;
          // Only LabelElement entries are moved; any other selected node is skipped, yet the whole
          // selection is cleared afterwards.
          for (BookmarkNode node : (HashSet<BookmarkNode>) listener.activity.selectedIds) {
            if (node instanceof LabelElement) {
              BookmarkNode label = (LabelElement) node;
              BookmarkNode group = (BookmarkGroup) argument;
              // The label's parent becomes the group's rowId, and sync(true) writes it.
              label.parentId = group.rowId;
              label.sync(true);
            }
          }
          listener.activity.selectedIds.clear();
          listener.activity.adapter.reload();
          break;
        }
      case 18:
        {
          /* move into folder */
          FolderEditActivity acti = (FolderEditActivity) host;
          // Folders and bookmarks are both reparented to the destination's rowId and synced; any
          // other node type reaches throwIfDebug.
          for (BookmarkNode node : (HashSet<BookmarkNode>) acti.selectedIds) {
            if (node instanceof BookmarkFolder) {
              BookmarkNode folder = (BookmarkFolder) node;
              BookmarkNode destination = (BookmarkFolder) argument;
              folder.parentId = destination.rowId;
              folder.syncWith(null, true);
            } else if (node instanceof BookmarkItem) {
              /* bookmark */
              BookmarkNode bookmark = (BookmarkItem) node;
              BookmarkNode destination = (BookmarkFolder) argument;
              bookmark.parentId = destination.rowId;
              bookmark.syncWith(null, true);
            } else {
              BaseActivity.app.getClass();
              AppNavigator.throwIfDebug("moving invalid bookmark element");
            }
          }
          acti.selectedIds.clear();
          acti.adapter.reload();
          break;
        }
      case 19:
        {
          SyncTask2 syncTask = (SyncTask2) host;
          // Without an error the task prepares; with one, the error becomes its status.
          if (syncTask.error == null) {
            syncTask.prepare();
          } else {
            syncTask.setStatus(syncTask.error);
          }
          if (SyncTask2.progressDialog != null) {
            try {
              SyncTask2.progressDialog.dismiss();
            } catch (Exception e) {
            }
            SyncTask2.progressDialog = null;
          }
          // If any queued task has priority 2 or 3, progress is shown once, using the label of the
          // task at the queue head, which is not necessarily the matching task.
          for (SyncTask2 task : (LinkedBlockingQueue<SyncTask2>) SyncTask2.queue) {
            if (task.priority == 2 || task.priority == 3) {
              SyncTask2.showProgress(((SyncTask2) SyncTask2.queue.peek()).label);
              break;
            }
          }
          // SynchronousQueue.put blocks until another thread takes the value, so this hands off to
          // a waiting thread; an interrupt abandons the hand-off silently.
          try {
            ((SynchronousQueue) argument).put(0);
          } catch (InterruptedException e) {
          }
          break;
        }
      case 20:
        {
          BottomBar bb = (BottomBar) host;
          final TabGroup tabGroup = (TabGroup) argument;
          int width = bb.container.getWidth();
          // A zero width, as before layout, skips the padding update, but the deferred check below
          // is still posted.
          if (width > 0) {
            tabGroup.updatePadding(
                width, bb.topOffset * BottomBar.margin, BottomBar.margin * bb.bottomOffset);
          }
          final int currentWidth = bb.container.getWidth();
          // The width is read again and passed to a DeferredTask posted 100 ms later.
          bb.container.postDelayed(new DeferredTask(currentWidth, 6, bb, tabGroup), 100L);
          break;
        }
      case 21:
        {
          FeedStore feedStore = (FeedStore) host;
          SQLiteStatement st = feedStore.insertStatement;
          String etag = (String) argument;
          // A null etag binds SQL NULL; parameter 2 is stamped with the current wall-clock time in
          // milliseconds.
          if (etag == null) {
            st.bindNull(1);
          } else {
            st.bindString(1, etag);
          }
          st.bindLong(2, System.currentTimeMillis());
          st.execute();
          st.clearBindings();
          break;
        }
      case 22:
        ((Tab) argument).activate();
        break;
      case 23:
        {
          GestureManager gm = (GestureManager) host;
          IndicatorController indicator = (IndicatorController) argument;
          // Replaces the whole gesture list on each run, so running this twice leaves one set of
          // 26 gestures, not two, kept in this insertion order.
          gm.gestures = new ArrayList();
          gm.gestures.add(new NavigationGesture(indicator, 9));
          gm.gestures.add(new NavigationGesture(indicator, 8));
          gm.gestures.add(new NavigationGesture(indicator, 7));
          gm.gestures.add(new NavigationGesture(indicator, 6));
          gm.gestures.add(new NavigationGesture(indicator, 2));
          gm.gestures.add(new NavigationGesture(indicator, 1));
          gm.gestures.add(new NavigationGesture(indicator, 0));
          gm.gestures.add(new NavigationGesture(indicator, 4));
          gm.gestures.add(new NavigationGesture(indicator, 3));
          gm.gestures.add(new NavigationGesture(indicator, 5));
          gm.gestures.add(new BackSwipeGesture(indicator, 4));
          gm.gestures.add(new ForwardSwipeGesture(indicator, 4));
          gm.gestures.add(new BackSwipeGesture(indicator, 5));
          gm.gestures.add(new ForwardSwipeGesture(indicator, 5));
          gm.gestures.add(new TouchPagingEdgeGesture(indicator, 0));
          gm.gestures.add(new BackSwipeGesture(indicator, 1));
          gm.gestures.add(new ForwardSwipeGesture(indicator, 1));
          gm.gestures.add(new TouchPagingGesture(indicator, 0));
          gm.gestures.add(new BackSwipeGesture(indicator, 0));
          gm.gestures.add(new ForwardSwipeGesture(indicator, 0));
          gm.gestures.add(new TouchPagingEdgeGesture(indicator, 1));
          gm.gestures.add(new BackSwipeGesture(indicator, 3));
          gm.gestures.add(new ForwardSwipeGesture(indicator, 3));
          gm.gestures.add(new TouchPagingGesture(indicator, 1));
          gm.gestures.add(new BackSwipeGesture(indicator, 2));
          gm.gestures.add(new ForwardSwipeGesture(indicator, 2));
          break;
        }
      case 24:
        {
          DeferredAction dataHolder = (DeferredAction) host;
          // dataHolder.arg must be the MainActivity that hosts the dialog; argument is the message
          // text.
          AlertDialog.Builder builder = new AlertDialog.Builder((MainActivity) dataHolder.arg);
          builder.setTitle("Current Disk Usage");
          builder.setMessage((String) argument);
          // The neutral button's listener gets this dispatcher as its payload.
          SingleChoiceListener neutralListener = new SingleChoiceListener(22, this);
          builder.setNeutralButton("Show file tree", neutralListener);
          builder.show();
          break;
        }
      case 25:
        {
          IntPref intPref = (IntPref) argument;
          // Writes 0 to the preference passed as argument.
          intPref.setValue(0);
          break;
        }
      case 26:
        {
          DarkThemeSetting setting = (DarkThemeSetting) argument;
          // The mode is applied globally first, then to the activity's own delegate. The activity
          // is recreated last so the theme takes effect.
          final int themeId = AppPreferences.darkThemeOrder(setting);
          AppCompatDelegate.setDefaultNightMode(themeId);
          MainActivity activity = (MainActivity) host;
          activity.getDelegate().setLocalNightMode(themeId);
          PreferenceHolder.preferences.appWasForeground.remove();
          activity.recreate();
          break;
        }
      case 28:
        {
          Tab tab = (Tab) argument;
          Element se = (Element) ((JsActionHandler) host).payload;
          ArrayList<ScriptInjection> scripts = tab.listener.selectedElements;
          // Compares by identity, not equals, and stops after the first match, so the ArrayList is
          // never modified mid-iteration, which would throw ConcurrentModificationException.
          for (ScriptInjection injection : scripts) {
            if (injection.script == se) {
              scripts.remove(injection);
              break;
            }
          }
          // The tab bar's progress for this tab is refreshed whether or not a script was removed.
          BaseActivity.app.activity
              .browserLayout
              .tabBar
              .updateProgress(tab);
          break;
        }
      default:
        {
          // Both deletes bind the same id, with null binding SQL NULL, and an SQLiteException from
          // the first doesn't stop the second.
          ScriptDatabase script = (ScriptDatabase) host;
          SQLiteStatement st = script.deleteIncludeStatement;
          Long id = (Long) argument;
          if (id == null) {
            st.bindNull(1);
          } else {
            st.bindLong(1, id);
          }
          try {
            st.execute();
            st.clearBindings();
          } catch (SQLiteException e) {
          }
          st = script.deleteExcludeStatement;
          if (id == null) {
            st.bindNull(1);
          } else {
            st.bindLong(1, id);
          }
          try {
            st.execute();
            st.clearBindings();
          } catch (SQLiteException e) {
          }
          break;
        }
    }
  }
}
