/*
 * Listens for the search action view expanding and collapsing, and updates its owner's menu items
 * each time.
 */
package app.search;

import android.view.MenuItem;

public final class SearchCollapseListener implements MenuItem.OnActionExpandListener {
	public final SearchActivity owner;

	public SearchCollapseListener(SearchActivity searchActivity) {
		this.owner = searchActivity;
	}

	@Override
	public final boolean onMenuItemActionCollapse(MenuItem menuItem) {
		SearchActivity searchActivity = this.owner;
		// The options menu is invalidated before the item visibility is updated, so the menu can
		// be rebuilt after the collapse.
		searchActivity.getActivity().invalidateOptionsMenu();
		SearchActivity.updateMenuItems(searchActivity);
		// Returning true lets the collapse go ahead; returning false would keep the view expanded.
		return true;
	}

	@Override
	public final boolean onMenuItemActionExpand(MenuItem menuItem) {
		SearchActivity searchActivity = this.owner;
		SearchActivity.updateMenuItems(searchActivity);
		return true;
	}
}
