/*
 * Hosts a pager of bookmark and history fragments and picks which pages exist and which one opens
 * first. A one-shot static callback set before launch is handed to the first two fragments and
 * then cleared, and the third page is left out. Intent extras pick the start page and pass a
 * folder GUID to the matching fragment. Without them, the index saved in onPause is restored.
 */
package com.seldetra.sleipnir.bookmark_history;

import app.bookmark.BookmarkFragment2;
import app.bookmarks.BookmarkFragment;
import app.search.ItemCountAdapter;
import app.search.SearchActivity;
import app.settings.BaseActivity;
import app.settings.PreferenceHolder;
import app.util2.CommonUtils;
import app.util2.ResultCallback;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.seldetra.sleipnir.R;

import java.util.ArrayList;

public class BookmarkHistoryActivity extends BaseActivity {
	public final ArrayList pages = new ArrayList<>();
	public ViewPager pager;

	/**
	 * Read once in onCreate and then set to null, so it must be assigned before the activity is
	 * created and affects only that one launch.
	 */
	public static ResultCallback pendingData;

	public static void launch() {
		app.openActivity(BookmarkHistoryActivity.class);
	}
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When launchMainIfNeeded returns true, the activity closes before building any pages.
		if(app.launchMainIfNeeded()) {
			finish();
			return;
		}
		BookmarkFragment2 frag1 = new BookmarkFragment2();
		app.bookmark.BookmarkFragment frag2 = new app.bookmark.BookmarkFragment();
		BookmarkFragment frag3 = new BookmarkFragment();
		ResultCallback callback = pendingData;
		if(callback == null) {
			pages.add(frag1);
			pages.add(frag2);
			pages.add(frag3);
		} else {
			// A pending callback opens only the first two pages
			frag1.callback = callback;
			frag2.callback = callback;
			pendingData = null;
			pages.add(frag1);
			pages.add(frag2);
		}
		int index;
		// Extras are checked in a fixed order, so a folder GUID wins over the second GUID extra,
		// and both win over the history flag.
		if(getIntent().hasExtra("LAUNCH_FOLDER_GUID")) {
			index = pages.indexOf(frag1);
			String guid = getIntent().getStringExtra("LAUNCH_FOLDER_GUID");
			Bundle bundle = new Bundle();
			bundle.putString("KEY_INITIAL_GUID", guid);
			frag1.setArguments(bundle);
		} else if(getIntent().hasExtra("LAUNCH_FENRIRFS_GUID")) {
			index = pages.indexOf(frag2);
			String guid = getIntent().getStringExtra("LAUNCH_FENRIRFS_GUID");
			Bundle bundle = new Bundle();
			bundle.putString("KEY_INITIAL_GUID", guid);
			frag2.setArguments(bundle);
		} else if(getIntent().getBooleanExtra("LAUNCH_HISTORY", false)) {
			index = pages.indexOf(frag3);
		} else {
			index = PreferenceHolder.preferences.bookmarkHistoryActivityLastIndex.getValue();
			// Do not restore the history page when a folder or FenrirFS view was requested
			if(index == pages.indexOf(frag3) && getIntent().getBooleanExtra("LAUNCH_FOLDER_OR_FENRIRFS", false)) {
				index = 0;
			}
		}
		setContentView(R.layout.bookmark_history);

		CommonUtils.applyThemeColors(this, new int[]{R.id.pagerTabStrip});
		pager = (ViewPager)findViewById(R.id.pager);
		pager.setAdapter(new ItemCountAdapter(getSupportFragmentManager(), pages, 0));
		pager.setCurrentItem(index);
	}
	@Override
	public final void onResume() {
		super.onResume();
	}
	@Override
	public final void onPause() {
		super.onPause();
		// Saves the visible page so the next launch without extras reopens it.
		PreferenceHolder.preferences.bookmarkHistoryActivityLastIndex.setValue(pager.getCurrentItem());
	}
	@Override
	public final void onBackPressed() {
		// Back leaves the activity only when the current page's isSearchEnabled returns false;
		// otherwise the press is consumed here.
		SearchActivity activity = (SearchActivity)pages.get(pager.getCurrentItem());
		if(!activity.isSearchEnabled()) {
			super.onBackPressed();
		}
	}
}
