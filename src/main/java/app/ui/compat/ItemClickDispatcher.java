package app.ui.compat;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import androidx.appcompat.widget.SearchView;

import app.bookmark.BookmarkFolder;
import app.bookmark.BookmarkFragment;
import app.bookmark.BookmarkFragment2;
import app.bookmark.BookmarkGroup;
import app.bookmark.BookmarkItem;
import app.bookmark.BookmarkNode;
import app.bookmark.LabelElement;
import app.settings.PreferenceHolder;
import app.urlrule.UrlRuleListFragment;
import app.util.AppConstants;
import app.util.AppLogger;

import com.seldetra.common.MaterialSpinner;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.bookmark.FenrirfsEditInGroupActivity;
import com.seldetra.sleipnir.bookmark.FenrirfsEditInLabelActivity;
import com.seldetra.sleipnir.bookmark.FolderEditActivity;
import com.seldetra.sleipnir.tab.TabManager;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;

/**
 * Item click listener whose behaviour is selected by {@code kind}; {@code target} is the object
 * the chosen case acts on.
 */
public final class ItemClickDispatcher implements AdapterView.OnItemClickListener {
  public final int kind;
  public final Object target;

  public ItemClickDispatcher(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  /**
   * Each case casts target to one fixed type, so kind and target must be paired to match. A
   * mismatch throws ClassCastException on the first click.
   */
  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    switch (kind) {
      case 0:
        ((SearchView) target).p(position);
        break;
      case 1:
        {
          MaterialSpinner spinner = (MaterialSpinner) target;
          int defaultPosition = MaterialSpinner.DEFAULT_POSITION;
          spinner.selectPosition(parent, view, position, id);
          break;
        }
      case 2:
        {
          FenrirfsEditInGroupActivity act = (FenrirfsEditInGroupActivity) target;
          BookmarkNode info = (BookmarkNode) act.listView.getItemAtPosition(position);
          // Permanent nodes can never be selected. The checkbox is toggled only when it is
          // visible, so rows that hide it never enter selectedIds.
          if (info != null && !info.permanent) {
            CheckBox cb = (CheckBox) view.findViewById(R.id.cbItem);
            if (cb != null && cb.getVisibility() == View.VISIBLE) {
              cb.toggle();
              // selectedIds follows the checkbox state after the toggle, so a second click on the
              // row removes the node again.
              if (cb.isChecked()) {
                act.selectedIds.add(info);
              } else {
                act.selectedIds.remove(info);
              }
            }
          }
          break;
        }
      case 3:
        {
          FenrirfsEditInLabelActivity act = (FenrirfsEditInLabelActivity) target;
          // This case reads the adapter's item list, not the list view. It has no permanent check,
          // so every non-null item can be selected.
          BookmarkItem info = (BookmarkItem) act.adapter.items.get(position);
          if (info != null) {
            CheckBox cb = (CheckBox) view.findViewById(R.id.cbItem);
            if (cb != null && cb.getVisibility() == View.VISIBLE) {
              cb.toggle();
              if (cb.isChecked()) {
                act.selectedIds.add(info);
              } else {
                act.selectedIds.remove(info);
              }
            }
          }
          break;
        }
      case 4:
        {
          BookmarkFragment frag = (BookmarkFragment) target;
          BookmarkNode info = (BookmarkNode) frag.listView.getItemAtPosition(position);
          if (info != null) {
            // Groups and labels open as folders. Any other node is cast to BookmarkItem, so a new
            // node type here throws ClassCastException.
            if (info instanceof BookmarkGroup || info instanceof LabelElement) {
              frag.showFolder(info);
            } else {
              BookmarkItem bookmark = (BookmarkItem) info;
              // Clicking a placeholder does nothing and leaves the screen open.
              if (!bookmark.isPlaceholder()) {
                // When loadCallback is set, it receives the bookmark instead of the bookmark being
                // opened. Usage is recorded only on the opening path.
                if (frag.loadCallback != null) {
                  frag.loadCallback.receive(bookmark);
                } else {
                  int mode = AppConstants.mode;
                  AppLogger.instance.getClass();
                  bookmark.recordUsage();
                  TabManager.instance.openUrlInTarget(bookmark.url, PreferenceHolder.preferences.bookmarkOpenedInTab).commit();
                }
                // The host is finished on both paths, after the bookmark has been handed off.
                frag.getActivity().finish();
              }
            }
          }
          break;
        }
      case 5:
        {
          FolderEditActivity act = (FolderEditActivity) target;
          BookmarkNode info = (BookmarkNode) act.listView.getItemAtPosition(position);
          if (info != null && !info.permanent) {
            CheckBox cb = (CheckBox) view.findViewById(R.id.cbItem);
            if (cb != null && cb.getVisibility() == View.VISIBLE) {
              cb.toggle();
              if (cb.isChecked()) {
                act.selectedIds.add(info);
              } else {
                act.selectedIds.remove(info);
              }
            }
          }
          break;
        }
      case 6:
        {
          BookmarkFragment2 frag = (BookmarkFragment2) target;
          BookmarkNode info = (BookmarkNode) frag.listView.getItemAtPosition(position);
          if (info != null) {
            // This mirrors case 4, but only BookmarkFolder nodes navigate.
            if (info instanceof BookmarkFolder) {
              frag.openFolder((BookmarkFolder) info);
            } else {
              BookmarkItem bookmark = (BookmarkItem) info;
              if (!bookmark.isPlaceholder()) {
                if (frag.changeListener != null) {
                  frag.changeListener.receive(bookmark);
                } else {
                  int mode = AppConstants.mode;
                  AppLogger.instance.getClass();
                  bookmark.recordUsage();
                  TabManager.instance.openUrlInTarget(bookmark.url, PreferenceHolder.preferences.bookmarkOpenedInTab).commit();
                }
                frag.getActivity().finish();
              }
            }
          }
          break;
        }
      case 7:
        UrlRuleListFragment frag = (UrlRuleListFragment) target;
        // The adapter row id is passed as the rule id, so the adapter's item ids must be rule ids.
        Long ruleId = id;
        frag.openRuleEditor(ruleId);
        break;
      default:
        MaterialAutoCompleteTextView tv = (MaterialAutoCompleteTextView) target;
        Object obj = null;
        // A negative position means no row came with the click. The popup's current selection is
        // used then, or null when the popup is closed.
        if (position < 0) {
          DropDownPopup popup = tv.e;
          if (popup.popupWindow.isShowing()) obj = popup.listView.getSelectedItem();
        } else {
          obj = tv.getAdapter().getItem(position);
        }
        MaterialAutoCompleteTextView.a(tv, obj);
        if (tv.getOnItemClickListener() != null) {
          DropDownPopup popup = tv.e;
          View selectedView = view;
          // With no view or row, the popup's selection is reported instead. When the popup is
          // closed that is a null view, position -1 and id Long.MIN_VALUE.
          if (view == null || position < 0) {
            selectedView = null;
            if (popup.popupWindow.isShowing()) selectedView = popup.listView.getSelectedView();
            position = popup.popupWindow.isShowing() ? popup.listView.getSelectedItemPosition() : -1;
            id = popup.popupWindow.isShowing() ? popup.listView.getSelectedItemId() : Long.MIN_VALUE;
          }
          tv.getOnItemClickListener().onItemClick(popup.listView, selectedView, position, id);
        }
        // The dropdown is dismissed whether or not a listener is set.
        tv.e.dismiss();
    }
  }
}
