package app.search;

import androidx.appcompat.widget.SearchView;

/**
 * Query listener of a list fragment's search view: each change of the text becomes the fragment's
 * searchQuery and the list is rebuilt for it; submitting only drops the focus, which closes the
 * keyboard.
 */
public final class QueryTextListener implements SearchView.OnQueryTextListener {
	public final SearchActivity fragment;
	public final SearchView searchView;

	public QueryTextListener(SearchActivity fragment, SearchView searchView) {
		this.fragment = fragment;
		this.searchView = searchView;
	}

	@Override
	public final boolean onQueryTextChange(String newText) {
		this.fragment.searchQuery = newText;
		this.fragment.resetSearch();
		return true;
	}

	@Override
	public final boolean onQueryTextSubmit(String query) {
		this.searchView.clearFocus();
		return true;
	}
}
