/*
 * Base fragment that adds a search action to the options menu and shows or hides the related menu
 * items as the search view expands or collapses. onCreateOptionsMenu stores the menu and search
 * item and wires up the collapse listener, the query listener and the close button. After that,
 * SearchCollapseListener calls updateMenuItems on every expand and collapse, so the mode and
 * clear-history items are shown only while the search view is expanded.
 */
package app.search;

import com.seldetra.sleipnir.R;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;

import app.settings.StubFragment;
import app.util2.AppUtils;
import dialog.ViewClickListener;

public abstract class SearchActivity extends StubFragment {
	public Menu optionsMenu;
	public MenuItem searchMenuItem;
	public String searchQuery;

	/**
	 * All six items take the same visibility, and any item missing from the menu is skipped.
	 */
	public static void updateMenuItems(SearchActivity searchActivity) {
		searchActivity.updateMenuItemVisibility(R.id.search_mode_item_1);
		searchActivity.updateMenuItemVisibility(R.id.search_mode_item_2);
		searchActivity.updateMenuItemVisibility(R.id.search_mode_item_3);
		searchActivity.updateMenuItemVisibility(R.id.search_mode_item_4);
		searchActivity.updateMenuItemVisibility(R.id.search_mode_item_5);
		searchActivity.updateMenuItemVisibility(R.id.clear_history);
	}

	/**
	 * Does nothing until onCreateOptionsMenu stores the menu. After that, searchMenuItem must be non-null.
	 */
	public final void updateMenuItemVisibility(int i) {
		Menu menu = this.optionsMenu;
		if (menu != null) {
			MenuItem findItem = menu.findItem(i);
			if (findItem != null) {
				// The visibility follows the current expanded state, so calling this again after
				// an expand or collapse brings the item into step.
				findItem.setVisible(this.searchMenuItem.isActionViewExpanded());
			}
		}
	}

	public abstract String getQueryHint();

	public abstract int getQueryHintResId();

	public abstract boolean isSearchEnabled();

	public abstract void resetSearch();

	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Without this, the host never calls onCreateOptionsMenu, and the search wiring below
		// never runs.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		// The menu is stored before the search item is looked up, so it is kept even when there is
		// no search item.
		this.optionsMenu = menu;
		MenuItem findItem = menu.findItem(R.id.action_search);
		this.searchMenuItem = findItem;
		// With no action_search item, no listeners are attached and searchMenuItem stays null.
		if (findItem == null) {
			return;
		}
		findItem.setOnActionExpandListener(new SearchCollapseListener(this));
		View actionView = this.searchMenuItem.getActionView();
		if (actionView != null && (actionView instanceof SearchView)) {
			SearchView searchView = (SearchView) actionView;
			// The hint comes from the subclass's resource id, resolved through the app context.
			searchView.setQueryHint(AppUtils.context.getString(getQueryHintResId()));
			searchView.setOnQueryTextListener(new QueryTextListener(this, searchView));
			View findViewById = searchView.findViewById(R.id.search_close_btn);
			if (findViewById != null && (findViewById instanceof ImageView)) {
				findViewById.setOnClickListener(new ViewClickListener(6, this));
			}
			// IME option 6 is EditorInfo.IME_ACTION_DONE, so the keyboard shows a Done action in
			// the query field.
			View findViewById2 = searchView.findViewById(R.id.search_src_text);
			if (findViewById2 != null && (findViewById2 instanceof EditText)) {
				((EditText) findViewById2).setImeOptions(6);
			}
		}
	}
}
