/*
 * Routes list item clicks to one of seven behaviours, fixed by kind at construction, and casts
 * target to the type that case expects. A mismatched target fails with ClassCastException on the
 * first click, and any other kind ignores the click. The selection cases toggle the row's visible
 * checkbox and mirror its new state in the owner's selectedIds set. The bookmark-list cases either
 * open a folder or hand a bookmark on, then finish the hosting activity.
 */
package app.ui.compat;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import app.bookmark.BookmarkFolder;
import app.bookmark.BookmarkFragment;
import app.bookmark.BookmarkFragment2;
import app.bookmark.BookmarkGroup;
import app.bookmark.BookmarkItem;
import app.bookmark.BookmarkNode;
import app.bookmark.LabelElement;
import app.settings.PreferenceHolder;
import app.urlrule.UrlRuleListFragment;

import com.seldetra.common.MaterialSpinner;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.bookmark.FenrirfsEditInGroupActivity;
import com.seldetra.sleipnir.bookmark.FenrirfsEditInLabelActivity;
import com.seldetra.sleipnir.bookmark.FolderEditActivity;
import com.seldetra.sleipnir.tab.TabManager;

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

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    switch (kind) {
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
          // Permanent nodes can't be selected. A click on one, on a null row, or on a row whose
          // checkbox is absent or not visible leaves selectedIds unchanged.
          BookmarkNode info = (BookmarkNode) act.listView.getItemAtPosition(position);
          if (info != null && !info.permanent) {
            CheckBox cb = (CheckBox) view.findViewById(R.id.bookmarkItemToggle);
            if (cb != null && cb.getVisibility() == View.VISIBLE) {
              cb.toggle();
              // The set follows the checkbox state after toggling, so a second click on the same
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
          // Unlike case 2, the row is read from the adapter's item list by position, and permanent
          // items are not excluded.
          BookmarkItem info = (BookmarkItem) act.adapter.items.get(position);
          if (info != null) {
            CheckBox cb = (CheckBox) view.findViewById(R.id.bookmarkItemToggle);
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
            // Groups and labels are browsed in place; every other node is assumed to be a
            // BookmarkItem and cast as one.
            if (info instanceof BookmarkGroup || info instanceof LabelElement) {
              frag.showFolder(info);
            } else {
              BookmarkItem bookmark = (BookmarkItem) info;
              // Placeholder rows do nothing, and the activity stays open.
              if (!bookmark.isPlaceholder()) {
                // When callback is set, it receives the bookmark instead of the bookmark being
                // opened. Usage is recorded only on the opening path.
                if (frag.callback != null) {
                  frag.callback.receive(bookmark);
                } else {
                  bookmark.recordUsage();
                  TabManager.instance.openUrlInTarget(bookmark.url, PreferenceHolder.preferences.bookmarkOpenedInTab).activate();
                }
                // Both the callback path and the opening path close the activity.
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
            // Same toggle rule as case 2, but the checkbox has a different view id in this layout.
            CheckBox cb = (CheckBox) view.findViewById(R.id.lv_check_box);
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
            // Only BookmarkFolder is browsed here, whereas case 4 also browses labels; otherwise
            // the bookmark path matches case 4.
            if (info instanceof BookmarkFolder) {
              frag.openFolder((BookmarkFolder) info);
            } else {
              BookmarkItem bookmark = (BookmarkItem) info;
              if (!bookmark.isPlaceholder()) {
                if (frag.callback != null) {
                  frag.callback.receive(bookmark);
                } else {
                  bookmark.recordUsage();
                  TabManager.instance.openUrlInTarget(bookmark.url, PreferenceHolder.preferences.bookmarkOpenedInTab).activate();
                }
                frag.getActivity().finish();
              }
            }
          }
          break;
        }
      case 7:
        UrlRuleListFragment frag = (UrlRuleListFragment) target;
        // The adapter's row id, boxed, names the rule to edit; the click position is not used.
        Long ruleId = id;
        frag.openRuleEditor(ruleId);
        break;
    }
  }
}
