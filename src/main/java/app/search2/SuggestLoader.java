/*
 * Gathers suggestions for the input box. History words come from the database, and when query is
 * false and the text is not empty, more suggestions are fetched through SuggestionLoader. History
 * words come first, and both lists drop entries that the typed text already starts with. The
 * merged list and the history count are then posted to SuggestionLoader.config for display.
 */
package app.search2;

import android.widget.EditText;

import java.util.ArrayList;

import app.ui.compat.ActivityRegistry;

import deferred.DeferredShowRunnable;

public final class SuggestLoader implements Runnable {
    public final EditText input;
    public final SuggestionLoader loader;
    public final boolean query;
    public final String text;

    public SuggestLoader(SuggestionLoader suggestionLoader, boolean z, String str, EditText editText) {
        this.loader = suggestionLoader;
        this.query = z;
        this.text = str;
        this.input = editText;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String[] strArr = SearchHistoryDatabase.columns;
        SearchHistoryDatabase searchHistoryDatabase = DatabaseHolder.database;
        // With query set, an empty prefix returns the newest history words whatever the text is.
        HistoryQuery historyQuery = new HistoryQuery(searchHistoryDatabase, this.query ? "" : this.text);
        ActivityRegistry activityRegistryG = searchHistoryDatabase.executor.submit(historyQuery);
        // Runs while the history query sits on the executor, so the two lookups overlap.
        ArrayList arrayListFetchSuggestions = (this.query || this.text.length() <= 0) ? new ArrayList() : SuggestionLoader.fetchSuggestions(this.loader, this.text);
        ArrayList arrayList = new ArrayList();
        SearchHistoryItem[] searchHistoryItemArr = (SearchHistoryItem[]) activityRegistryG.get();
        for (SearchHistoryItem searchHistoryItem : searchHistoryItemArr) {
            // Example: the text "weather" drops the history words "wea" and "weather" but keeps
            // "weather map".
            if (!this.text.startsWith(searchHistoryItem.word)) {
                arrayList.add(searchHistoryItem.word);
            }
        }
        // Count of history entries, which come before the fetched suggestions
        int size = arrayList.size();
        for (String str : (ArrayList<String>) arrayListFetchSuggestions) {
            if (!this.text.startsWith(str)) {
                arrayList.add(str);
            }
        }
        SuggestionLoader.config.post(new DeferredShowRunnable(this.loader, arrayList, size, this.input));
    }
}
