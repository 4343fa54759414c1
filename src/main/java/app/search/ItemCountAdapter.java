/*
 * Pager adapter that shows a list of prebuilt fragments, one page per list entry in list order.
 */
package app.search;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public final class ItemCountAdapter extends FragmentPagerAdapter {
	public final int kind;
	public final ArrayList items;

	public ItemCountAdapter(FragmentManager host, ArrayList arrayList, int i) {
		super(host);
		this.kind = i;
		this.items = arrayList;
	}

	@Override
	public final int getCount() {
		ArrayList arrayList = this.items;
		// Every kind value, including 0, falls to the same branch, so the count is always the list
		// size.
		switch (this.kind) {
			case 0:
			default:
				return arrayList.size();
		}
	}

	@Override
	public final Fragment getItem(int position) {
		// Each entry must be a Fragment, or the cast throws; a position outside the list throws
		// from get.
		return (Fragment) this.items.get(position);
	}
}
