/*
 * Callable whose work is picked by mode, with dictionary, text and target read as different types
 * in each mode. Mode 0 replaces a stored custom button by GUID, and mode 2 reads one script
 * element. Mode 1 and every other mode go through lookup. lookup either dispatches a JavaScript
 * bridge call (mode 1) or records a search word and returns its search URL. The casts expect the
 * caller to pass objects that match the mode.
 */
package actionable;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.bridge.BridgeState;
import app.bridge.JsCall;
import com.seldetra.sleipnir.tab.Tab;
import dialog.ObjectWrapper;
import app.elements.Element;
import app.elements.ScriptDatabase;
import anim.AnimUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import app.search2.DatabaseHolder;
import app.search2.HistoryUpsert;
import app.search2.SearchEngine;
import app.search2.SearchHistoryDatabase;
import app.search2.SearchHistoryItem;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class WordLookupTask implements Callable {
    public final int mode;
    public final Object dictionary;
    public final String text;
    public final Object target;

    public WordLookupTask(Object dictionary, String text, Object target, int mode) {
        this.mode = mode;
        this.dictionary = dictionary;
        this.text = text;
        this.target = target;
    }

    public final String lookup() {
        switch (this.mode) {
            case 1: {
                // Drops a prefix the length of BridgeState.token, then turns each yen sign
                // (U+00A5) into a backslash before parsing the rest as a JSON object.
                String json = this.text.substring(BridgeState.token.length()).replace('\u00a5', '\\');
                JsonObject jsonObject = (JsonObject) JsonParser.parseReader(new StringReader(json));
                int index = AnimUtils.getInt(jsonObject, "__procedure_index__", -1);
                String result = null;
                // An index that is missing, negative or past the end of calls gives null;
                // otherwise the matching JsCall handles the object for the target tab.
                if (index >= 0) {
                    BridgeState bridgeState = (BridgeState) this.dictionary;
                    if (index < bridgeState.calls.size()) {
                        JsCall jsCall = bridgeState.calls.get(index);
                        Tab tab = (Tab) this.target;
                        result = jsCall.handle(tab, jsonObject);
                    }
                }
                return result;
            }
            default: {
                String trim = this.text.trim();
                SearchHistoryDatabase searchHistoryDatabase = (SearchHistoryDatabase) this.dictionary;
                // Looks in the in-memory word cache first, then queries the elements table for the
                // trimmed word, and finally falls back to a new item with only the word set.
                SearchHistoryItem searchHistoryItem = (SearchHistoryItem) searchHistoryDatabase.wordCache.get2(trim);
                if (searchHistoryItem == null) {
                    SQLiteDatabase database = searchHistoryDatabase.database;
                    String[] selectionArgs = {trim};
                    Cursor query = database.query("elements", SearchHistoryDatabase.columns, "word=?", selectionArgs, null, null, null);
                    ObjectWrapper objectWrapper = new ObjectWrapper(query);
                    SearchHistoryItem[] readRows = searchHistoryDatabase.readRows(objectWrapper);
                    objectWrapper.close2();
                    if (readRows.length != 0) {
                        searchHistoryItem = readRows[0];
                    }
                }
                if (searchHistoryItem == null) {
                    searchHistoryItem = new SearchHistoryItem(null, trim, null, null, null, null, null);
                }
                SearchEngine searchEngine = (SearchEngine) this.target;
                searchEngine.getClass();
                try {
                    // Example: "a b" becomes "a+b" before being placed into the engine's format
                    // pattern.
                    trim = URLEncoder.encode(trim.trim(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // the word is used as it is
                }
                searchHistoryItem.url = String.format(searchEngine.url, trim);
                searchHistoryItem.searchTime = System.currentTimeMillis();
                Integer count = searchHistoryItem.searchCount;
                // A null count counts as 0, so the first search stores 1 and a count of 4 becomes
                // 5.
                Integer newCount = searchHistoryItem.searchCount = (count != null ? count.intValue() : 0) + 1;
                String[] columns = SearchHistoryDatabase.columns;
                SearchHistoryDatabase historyDatabase = DatabaseHolder.database;
                Long id = searchHistoryItem.id;
                String url = searchHistoryItem.url;
                Long searchTime = searchHistoryItem.searchTime;
                historyDatabase.getClass();
                // The upsert goes to the global history database's executor, which need not be the
                // one read above, and is not awaited; the URL is returned at once.
                historyDatabase.executor.submit(new HistoryUpsert(historyDatabase, id, searchHistoryItem.word, url, searchHistoryItem.suggestData, searchHistoryItem.suggestTime, searchTime, newCount, searchHistoryItem)).then(new EventHandler(16, searchHistoryItem));
                return searchHistoryItem.url;
            }
        }
    }

    @Override
    public final Object call() {
        int index = 0;
        switch (this.mode) {
            case 0: {
                CustomButtonStore customButtonStore = (CustomButtonStore) this.dictionary;
                // Linear scan for the first button whose _GUID equals text. Only that button is
                // replaced and the file rewritten; if none matches, nothing is saved.
                while (true) {
                    if (index >= customButtonStore.buttons.size()) {
                        break;
                    } else if (AnimUtils.getString(((CustomButton) customButtonStore.buttons.get(index)).json, "_GUID", null).equals(this.text)) {
                        customButtonStore.buttons.set(index, new CustomButton((JsonObject) this.target));
                        CustomButtonStore.saveButtons(customButtonStore);
                        break;
                    } else {
                        index++;
                    }
                }
                return null;
            }
            case 1:
                return lookup();
            case 2: {
                ScriptDatabase scriptDatabase = (ScriptDatabase) this.dictionary;
                ObjectWrapper objectWrapper;
                // A non-null text selects by gallery_id. Otherwise target is the origin, and when
                // both are null the result is null.
                if (this.text != null) {
                    objectWrapper = new ObjectWrapper(scriptDatabase.database.query("elements", ScriptDatabase.elementColumns, "gallery_id=?", new String[]{this.text}, null, null, null));
                } else {
                    String origin = (String) this.target;
                    if (origin == null) {
                        return null;
                    }
                    objectWrapper = new ObjectWrapper(scriptDatabase.database.query("elements", ScriptDatabase.elementColumns, "origin=?", new String[]{origin}, null, null, null));
                }
                ArrayList readElements = scriptDatabase.readElements(objectWrapper);
                objectWrapper.close2();
                Element element = null;
                // Only the first matching element is returned, or null when the query finds none.
                if (!readElements.isEmpty()) {
                    element = (Element) readElements.get(0);
                }
                return element;
            }
            default:
                // Modes above 2 reach lookup's default branch, the search-word path.
                return lookup();
        }
    }
}
