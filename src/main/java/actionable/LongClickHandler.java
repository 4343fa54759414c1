/*
 * Long-press listener whose kind decides the target and action types. Kinds 0 and 1 make sure the
 * actionable's JSON has an AA_ALT_ACTION object, build a TabItem from it, and register it if it is
 * valid. Kind 1 also gives haptic feedback and may hide the overlay, and kind 0 afterwards runs an
 * optional callback. The other kinds act on tabs and search: post a task for a non-blank tab, open
 * a URL in a new tab, copy a suggestion into the query, or search with an engine.
 */
package actionable;

import android.view.View;

import app.bookmark.DispatchTask;
import com.seldetra.sleipnir.tab.Tab;
import com.seldetra.sleipnir.tab.TabManager;
import com.seldetra.sleipnir.websearch.WebSearchActivity;
import app.settings.PreferenceHolder;
import app.elements.PanelUpdateRunnable;
import com.google.gson.JsonObject;
import app.ui.OverlayPanel;
import app.search2.SearchEngine;
import app.search2.SuggestPanel;
import app.search2.SuggestionLoader;
import anim.AnimUtils;

public final class LongClickHandler implements View.OnLongClickListener {
    public final int kind;
    public final Object target;
    public final Object action;

    public LongClickHandler(Object target, int kind, Object action) {
        this.kind = kind;
        this.target = target;
        this.action = action;
    }

    @Override
    public final boolean onLongClick(View view) {
        TabItem altItem = null;
        switch (kind) {
            case 0: {
                TabItem tab = (CustomButton) target;
                JsonObject prefs = tab.json;
                // A missing alt object is created empty and attached to prefs, so the candidate
                // below shares the actionable's own json.
                JsonObject altPrefs = AnimUtils.getObject(prefs, "AA_ALT_ACTION");
                if (altPrefs == null && prefs != null) {
                    altPrefs = new JsonObject();
                    prefs.add("AA_ALT_ACTION", altPrefs);
                }
                TabItem candidate = new TabItem(altPrefs);
                // Only a candidate that reports isValid is registered, and a freshly created empty
                // object goes through the same check.
                if (candidate.isValid()) {
                    altItem = candidate;
                }
                if (altItem != null) {
                    altItem.register();
                }

                // The callback runs even when nothing was registered, and a null action is
                // allowed.
                Runnable runnable = (Runnable) action;
                if (runnable != null) {
                    runnable.run();
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }

            case 1: {
                view.performHapticFeedback(0);
                TabItem item = (CellInheritor) target;
                // The overlay stays open only when PC_KEEP_PANEL_OPENED is true, and that key
                // defaults to false.
                if (!AnimUtils.getBoolean(item.json, "PC_KEEP_PANEL_OPENED", false)) {
                    ((OverlayPanel) action).hideOverlay();
                }
                JsonObject prefs = item.json;
                JsonObject altPrefs = AnimUtils.getObject(prefs, "AA_ALT_ACTION");
                if (altPrefs == null && prefs != null) {
                    altPrefs = new JsonObject();
                    prefs.add("AA_ALT_ACTION", altPrefs);
                }
                TabItem candidate = new TabItem(altPrefs);
                if (candidate.isValid()) {
                    altItem = candidate;
                }
                if (altItem != null) {
                    altItem.register();
                }
                return true;
            }

            case 2:
                // For a blank current tab this returns false and leaves the long press unconsumed;
                // otherwise the task is posted to the view instead of running inline.
                if (!TabManager.instance.getCurrentTab().isBlank()) {
                    ((View) action).post(new DispatchTask(13, this));
                    return true;
                } else {
                    return false;
                }

            case 3:
                Tab t = TabManager.instance.openUrlInNewTab((String) action);

                // With newTabOption on, a kind-4 follow-up for the new tab is posted with a delay
                // of 10.
                if (PreferenceHolder.preferences.newTabOption.getValue()) {
                    PanelUpdateRunnable task = new PanelUpdateRunnable(this, 4, t);
                    AnimUtils.postDelayed(task, 10L);
                }

                return true;

            // Kinds 4 and 5 differ only in where the activity comes from: a SuggestPanel or a
            // SuggestionLoader target.
            case 4:
                SuggestPanel panel = (SuggestPanel) target;
                panel.activity.setQuery((String) action);
                return true;

            case 5:
                SuggestionLoader loader = (SuggestionLoader) target;
                loader.activity.setQuery((String) action);
                return true;

            default:
                WebSearchActivity activity = (WebSearchActivity) target;
                SearchEngine engine = (SearchEngine) action;
                // Searches the current input text with the long-pressed engine, then clears
                // minimizeWhenBack.
                WebSearchActivity.performSearch(activity.searchInput.getText().toString(), engine, activity);
                activity.minimizeWhenBack = false;
                return true;
        }
    }

}
