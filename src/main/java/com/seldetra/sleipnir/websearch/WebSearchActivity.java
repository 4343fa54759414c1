/*
 * Runs the web search screen: an input box with suggestions, a list of engines to pick from, an
 * optional panel for pickup text passed in, and a clipboard shortcut. onCreate reads the intent
 * extras, builds the engine rows and wires the listeners. The static search and performSearch
 * methods and the instance method searchText send text through the shared SearchHistoryDatabase.
 * Their results go to one shared UrlOpenCallback, or to a ResultHandler for engines with a
 * non-empty extra. pickupHandler stays null unless "pickup_text" is non-empty, and the keyboard
 * state, clipboard row, pickup buttons and search flag all depend on it.
 */
package com.seldetra.sleipnir.websearch;

import scroll.ScrollSetupRunnable;

import container.AppContainer;

import app.pass.sync.ActionRunnable;

import app.search2.DatabaseHolder;
import app.search2.DatabaseOpener;
import app.search2.SearchEngine;
import app.search2.SearchEngineRegistry;
import app.search2.SearchHistoryDatabase;
import app.search2.SearchTextWatcher;
import app.search2.SuggestLoader;
import app.search2.SuggestPanel;
import app.search2.SuggestionLoader;
import app.search2.EngineHolder;
import app.search2.UrlOpenCallback;
import app.search2.WebSearchClickListener;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.seldetra.sleipnir.FilteredImageView;
import com.seldetra.sleipnir.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.ui.compat.ClickListener;
import common.EditorActionListener;
import common.FocusChangeListener;
import app.ui.compat.ActivityRegistry;

import app.util2.AppUtils;
import app.util2.CommonExecutorHolder;
import app.util2.CommonUtils;
import app.util2.ResultCallback;
import app.util2.ResultHandler;

import app.settings.BaseActivity;

import actionable.LongClickHandler;
import actionable.WordLookupTask;

public class WebSearchActivity extends BaseActivity {
	/**
	 * Every search path in this class that does not use a ResultHandler ends in this one callback.
	 */
	public static final UrlOpenCallback resultCallback = new UrlOpenCallback();

	/**
	 * Passed to the suggestion reload that follows clearing history.
	 */
	public boolean searchEnabled = true;

	public EditText searchInput;

	public SuggestionLoader suggestionsHelper;

	/**
	 * pickup_text が無い場合はnull
	 */
	public SuggestPanel pickupHandler;

	/**
	 * Set from the "minimize_when_back" extra. searchText resets it to false, so once a search has
	 * run, back only finishes the activity.
	 */
	public boolean minimizeWhenBack;

	/**
	 * With resolve true the text becomes a URL and goes straight to the callback without the
	 * database; otherwise the database search runs and its result reaches the callback through
	 * then.
	 */
	public static void search(String text, boolean resolve, boolean autoTranslation) {
		ResultCallback callback = resultCallback;
		if (resolve) {
			callback.receive(toUrl(text));
		} else {
			String[] strArr = SearchHistoryDatabase.columns;
			DatabaseHolder.database.search(text, autoTranslation)
					.then(callback);
		}
	}

	/**
	 * Submits a WordLookupTask to the database's executor. An engine whose extra is null or empty
	 * (TextUtils.isEmpty treats both alike) finishes in the shared callback; any other finishes in
	 * a ResultHandler bound to the engine and activity.
	 */
	public static void performSearch(String text, final SearchEngine engine, final Activity activity) {
		String[] strArr = SearchHistoryDatabase.columns;
		SearchHistoryDatabase searchHistoryDatabase = DatabaseHolder.database;
		WordLookupTask lookupTask = new WordLookupTask(searchHistoryDatabase, text, engine, 3);
		ActivityRegistry task = searchHistoryDatabase.executor.submit(lookupTask);
		if (TextUtils.isEmpty(engine.extra)) {
			task.then(resultCallback);
		} else {
			task.then(new ResultHandler(engine, activity));
		}
	}

	public static String toUrl(String searchText) {
		return searchText.startsWith("http://") || searchText.startsWith("https://") ?
				searchText : URLUtil.guessUrl(searchText);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When this returns true the activity closes before any layout is set, so no view field is
		// initialised.
		if (app.launchMainIfNeeded()) {
			finish();
			return;
		}
		// テキスト読み込み ここから
		String searchText = getIntent().getStringExtra("text");
		String pickupText = getIntent().getStringExtra("pickup_text");
		minimizeWhenBack = getIntent().getBooleanExtra("minimize_when_back", false);
		// A missing or empty pickup_text leaves pickupHandler null, which later keeps the pickup
		// buttons hidden and allows the clipboard row.
		pickupHandler = TextUtils.isEmpty(pickupText) ? null : new SuggestPanel(this,
				pickupText);
		// Without pickup text the keyboard is shown at once; with it the keyboard starts hidden.
		if (pickupHandler == null) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		} else {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}
		// ここまで
		setContentView(R.layout.activity_websearch);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		suggestionsHelper = new SuggestionLoader(this, findViewById(R.id.websearch_container),
				(LinearLayout) findViewById(R.id.layout_suggestions), findViewById(R.id.websearch_scroll_root));
		final FilteredImageView clearImageView = (FilteredImageView) findViewById(R.id.img_btn_clear);
		// One listener class serves several buttons, each given a different number alongside this
		// activity.
		clearImageView.setOnClickListener(new WebSearchClickListener(this, 3));
		final FilteredImageView searchTypeImageView = (FilteredImageView) findViewById(R.id.search_type_toggle_button);
		searchTypeImageView.setOnClickListener(new WebSearchClickListener(this, 4));
		searchTypeImageView.setOnLongClickListener(new app.util2.LongClickHandler(1, this));
		findViewById(R.id.search_button).setOnClickListener(new ClickListener(this, 17, toolbar));
		searchInput = (EditText) findViewById(R.id.websearch_text_box);
		searchInput.setText("!" + (searchText == null ? "" : searchText));
		SearchTextWatcher textWatcher = new SearchTextWatcher(this, searchTypeImageView, clearImageView);
		searchInput.addTextChangedListener(textWatcher);
		searchInput.setOnEditorActionListener(new EditorActionListener(this, 1));
		searchInput.setOnFocusChangeListener(new FocusChangeListener(this, 1));
		searchInput.setOnKeyListener(new AppContainer(1, this));
		// クリップボードのリスナー
		View clipboardView = findViewById(R.id.websearch_clipboard_layout);
		// From Android 10 on, the clipboard state comes from the caller's "has_clipboard_text"
		// extra instead of being read here. Either way the row appears only when there is no
		// pickup text.
		boolean hasTextOnClipboard = (CommonUtils.isAndroid10OrLater()
				? getIntent().getBooleanExtra("has_clipboard_text", false) : AppUtils.hasTextOnClipboard()) && pickupHandler == null;
		if (hasTextOnClipboard) {
			clipboardView.setVisibility(View.VISIBLE);
			clipboardView.setOnClickListener(new WebSearchClickListener(this, 0));
		}
		LinearLayout dropdownContainer = (LinearLayout) findViewById(R.id.websearch_dropdown_list);
		SearchEngineRegistry engineRegistry = EngineHolder.engines;
		boolean hasPickup = pickupHandler != null;
		ArrayList<SearchEngine> items = new ArrayList<>();
		// The first item is the engine findEngine returns for the current pickup state. It binds
		// to the layout's existing default row, not to an inflated one.
		items.add(engineRegistry.findEngine(hasPickup));
		HashMap engineMap = engineRegistry.engineMap;
		// The remaining items are fixed keys looked up in engineMap, a longer set in a Japanese
		// locale. Each key must exist in the map, because the loop below reads fields of every
		// item.
		if (CommonUtils.isJapaneseLocale()) {// 日本語
            items.add((SearchEngine) engineMap.get(SearchEngineRegistry.amazonSearchUrl));

            items.add((SearchEngine) engineMap.get("https://searchprovider.sleipnirstart.com/search/sleipnir-mobile-android.php?eng=r&q=%1$s"));
            items.add((SearchEngine) engineMap.get("https://searchprovider.sleipnirstart.com/search/sleipnir-mobile-android.php?eng=k&q=%1$s"));
            items.add((SearchEngine) engineMap.get("https://searchprovider.sleipnirstart.com/search/sleipnir-mobile-android.php?eng=yt&q=%1$s"));
            items.add((SearchEngine) engineMap.get("https://searchprovider.sleipnirstart.com/search/sleipnir-mobile-android.php?eng=w&q=%1$s"));
            items.add((SearchEngine) engineMap.get("https://searchprovider.sleipnirstart.com/search/sleipnir-mobile-android.php?eng=an&q=%1$s"));
            items.add((SearchEngine) engineMap.get("https://duckduckgo.com/?q=%1$s"));
            items.add((SearchEngine) engineMap.get("https://searchprovider.sleipnirstart.com/search/sleipnir-mobile-android.php?eng=ya&q=%1$s"));
            items.add((SearchEngine) engineMap.get("https://searchprovider.sleipnirstart.com/search/sleipnir-mobile-android.php?eng=ys&q=%1$s"));
            items.add((SearchEngine) engineMap.get("https://searchprovider.sleipnirstart.com/search/sleipnir-mobile-android.php?eng=ym&q=%1$s"));
            items.add((SearchEngine) engineMap.get("https://search.yahoo.co.jp/realtime/search?ei=UTF-8&fr=rts_slpnr&rkf=1&p=%1$s"));
		} else {
            items.add((SearchEngine) engineMap.get("https://www.amazon.com/gp/aw/s/?k=%1$s"));
            items.add((SearchEngine) engineMap.get("https://searchprovider.sleipnirstart.com/search/sleipnir-mobile-android.php?eng=yt&q=%1$s"));
            items.add((SearchEngine) engineMap.get("https://en.wikipedia.org/wiki/Special:Search?search=%1$s"));
            items.add((SearchEngine) engineMap.get("https://searchprovider.sleipnirstart.com/search/sleipnir-mobile-android.php?eng=an&q=%1$s"));
            items.add((SearchEngine) engineMap.get("https://duckduckgo.com/?q=%1$s"));
        }
		// Item 0 reuses the default row. Each later item is inflated, labelled with its name and
		// icon, and appended at a height of 48dp.
		for (int counter = 0; counter < items.size(); ++counter) {
			final SearchEngine engine = items.get(counter);
			View engineItemView;
			if (counter == 0) {
				engineItemView = findViewById(R.id.websearch_dropdown_list_default);
			} else {
                engineItemView = (LinearLayout) LayoutInflater.from(AppUtils.context)
						.inflate(R.layout.websearch_item_dropdown,
								null);
				TextView nameView = engineItemView.findViewById(R.id.text_engine);
				nameView.setText(engine.nameRes);
				nameView.setCompoundDrawablesWithIntrinsicBounds(engine.iconRes, 0, 0, 0);
				nameView.setCompoundDrawablePadding(AppUtils.dpToPx(32));
				// Only engines with needsLink get the extra link button made visible and
				// clickable.
				if (engine.needsLink) {
					View wikiButton = engineItemView.findViewById(R.id.wiki_link);
					wikiButton.setVisibility(View.VISIBLE);
					wikiButton.setOnClickListener(new ClickListener(engine,
							15, new ActionRunnable(13, this)));
				}
				dropdownContainer.addView(engineItemView, LinearLayout.LayoutParams.MATCH_PARENT,
						AppUtils.dpToPx(48));
			}
			// Tap and long-press handlers are attached to every row, the default one included.
			engineItemView.setOnClickListener(new ClickListener(this, 16, engine));
			engineItemView.setOnLongClickListener(new LongClickHandler(this, 6, engine));
		}
		final OuterScrollView outerScrollView = (OuterScrollView) findViewById(R.id.websearch_scroll_root);
		// The outer view gets its inner view here, before any touch can arrive, since
		// OuterScrollView reads innerView on every down event.
		final ScrollView innerScrollView = (ScrollView) (outerScrollView.innerView = (ScrollView) findViewById(R.id.websearch_scroll_inner));
		if (pickupHandler != null) {
			findViewById(R.id.buttons_pickup).setVisibility(View.VISIBLE);
			final View lookupButton = findViewById(R.id.button_lookup);
			final View shareButton = findViewById(R.id.button_share);
			lookupButton.setOnClickListener(new WebSearchClickListener(this, 1));
			shareButton.setOnClickListener(new WebSearchClickListener(this, 2));
			// Posting defers the scroll setup until after onCreate returns, so it does not run
			// while the views are still unmeasured.
			outerScrollView.post(new ScrollSetupRunnable(this, innerScrollView,
					outerScrollView, lookupButton, shareButton, 2));
		}
		// Puts the intent text into the box (null leaves it empty), then focuses it and selects
		// all, so typing replaces the passed text.
		searchInput.setText(searchText);
		searchInput.requestFocus();
		searchInput.selectAll();
	}


	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Clearing history posts a DatabaseOpener to the database's executor, then reloads
		// suggestions for the current text on the common executor.
		if (item.getItemId() == R.id.menu_clear_history) {
            String[] strArr = SearchHistoryDatabase.columns;
			SearchHistoryDatabase searchHistoryDatabase = DatabaseHolder.database;
            DatabaseOpener opener = new DatabaseOpener(searchHistoryDatabase, 1);
            searchHistoryDatabase.executor.post(opener);
			CommonExecutorHolder.EXECUTOR.execute(new SuggestLoader(suggestionsHelper, searchEnabled,
					searchInput.getText().toString(), searchInput));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Searches the database, flagged by whether pickup text exists, and sends the result to the
	 * shared callback. It also clears minimizeWhenBack so that a later back press does not
	 * minimize the task.
	 */
	public final void searchText(final String text) {
		String[] strArr = SearchHistoryDatabase.columns;
		SearchHistoryDatabase searchHistoryDatabase = DatabaseHolder.database;
        searchHistoryDatabase
				.search(text, pickupHandler != null).then(resultCallback);
		minimizeWhenBack = false;
	}

	/**
	 * A long-pressed suggestion or pickup word replaces the typed text, with the cursor at its end.
	 */
	public final void setQuery(String text) {
		searchInput.setText(text);
		// text.length() puts the cursor after the last character; text must not be null.
		searchInput.setSelection(text.length());
	}

	@Override
	public final void onBackPressed() {
		// finish runs first; if minimizeWhenBack is still set, the whole task is also moved to the
		// back.
		finish();
		if (minimizeWhenBack) {
			moveTaskToBack(true);
		}
	}


    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.search_activity, menu);
        return true;
    }
}
