/*
 * Callback whose kind decides what happens when an async result reaches receive, and what type
 * payload must be. Kinds 1 and 4–8 fill an Intent with extras from the payload. Kinds 9, 12, 13,
 * 15 and every unlisted kind store a returned row id on the payload via setId. The remaining kinds
 * update a bookmark picker row, run an actionable and refresh toolbar buttons, prune a folder's
 * children, save a bookmark with its bitmap, post a deferred action, or close a URL rule editor. A
 * kind paired with the wrong payload type fails at the cast.
 */
package actionable;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import app.autofill.ExtraWriter;
import app.bookmark.BookmarkFragment2;
import app.bookmark.BookmarkItem;
import app.bookmark.BookmarkNode;
import app.bookmark.OpenEditorClickListener;
import app.bookmarks.Bookmark;
import app.bookmarks.BookmarkSaver;
import app.bookmarks.CacheHolder;
import app.bookmarks.ElementStore;
import com.seldetra.sleipnir.tab.TabManager;
import dialog.ClickDispatcher;
import app.elements.Element;
import util.pair.Pair2;
import app.ui.OverlayPanel;
import app.search2.SearchHistoryItem;
import settings.actions.SettingsCategory;
import anim.AnimUtils;
import app.util2.DeferredAction;
import app.util2.ResultCallback;
import app.tabui.AnimatedPanel;
import app.tabui.BrowserChromeController;
import app.settings.AppNavigator;
import app.thumbnail.ThumbnailEntry;
import app.ui.compat.ActivityRegistry;
import app.ui.compat.ClickListener;
import app.urlrule.UrlRule;
import app.urlrule.UrlRuleEditorFragment;
import app.urlrule.UrlRuleListFragment;

import java.util.ArrayList;
import java.util.LinkedList;

public final class EventHandler extends ResultCallback {
    public final int kind;
    public final Object payload;

    public EventHandler(int kind, Object payload) {
        super();
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * Stores a generated row id on the object tied to this kind. Kind 9 reaches one level deeper
     * because its payload is the kind-10 handler that created it, whose payload is the Bookmark.
     */
    public final void setId(Long id) {
        switch (kind) {
            case 9:
                ((Bookmark) ((EventHandler) payload).payload).rowId = id;
                break;

            case 12:
                ((Element) payload).elementId = id;
                break;

            case 13:
                ((ThumbnailEntry) payload).rowId = id;
                break;

            case 15:
                ((UrlRule) payload).id = id;
                break;

            default:
                ((SearchHistoryItem) payload).id = id;
                break;
        }
    }

    /**
     * Writes the extras an editor screen needs, with kind choosing the key. Kind 8 and any
     * unlisted kind fall to the default, which uses the current folder of a BookmarkFragment2.
     */
    public final void putExtras(Intent intent) {
        switch (kind) {
            case 1:
                // Kind 1 opens the custom panel pane and passes the panel JSON as a string plus
                // the locked flag under LEFT.
                intent.putExtra("KEY_PANE", SettingsCategory.CUSTOM_PANEL);
                ActionClickListener state = (ActionClickListener) payload;
                intent.putExtra("PANEL_JSON", state.json.toString());
                intent.putExtra("LEFT", state.locked);
                break;

            case 4:
                intent.putExtra("KEY_ITEM_GUID", ((BookmarkItem) payload).guid);
                break;

            case 5:
                intent.putExtra("KEY_GROUP_GUID", ((OpenEditorClickListener) payload).element.guid);
                break;

            case 6:
                intent.putExtra("KEY_LABEL_GUID", ((OpenEditorClickListener) payload).element.guid);
                break;

            case 7:
                // Kind 7's payload is a click listener whose target is the bookmark node.
                intent.putExtra("KEY_FOLDER_GUID", ((BookmarkNode) ((ClickListener) payload).target).guid);
                break;

            default:
                intent.putExtra("KEY_FOLDER_GUID", ((BookmarkFragment2) payload).adapter.currentFolder.guid);
                break;
        }
    }

    @Override
    public final void receive(Object result) {
        switch (kind) {
            case 0:
                // Copies the loaded node's guid, display name and URL into the editor
                // fields.
                BookmarkNode node = (BookmarkItem) result;
                ClickDispatcher holder = (ClickDispatcher) payload;
                PrefRow helper = (PrefRow) holder.editor;

                helper.extra = node.guid;
                ((EditText) helper.input).setText(node.getDisplayName());
                ((EditText) helper.holder).setText(node.url);
                break;

            case 1:
                putExtras((Intent) result);
                break;

            case 2:
                // Kind 2 executes the payload TabItem's type with its json and the overlay that
                // was received.
                OverlayPanel overlay = (OverlayPanel) result;
                TabItem tabItem = (TabItem) payload;
                MainActivity2 tab = tabItem.activity;
                tab.execute(tabItem.json, overlay);
                // Non-toggle types skip the toolbar refresh below and go straight to
                // tabItem.refresh().
                if (tab.isToggle()) {
                    BrowserChromeController chrome = AppNavigator.INSTANCE.activity.browserLayout;

                    if (chrome != null) {
                        // Refresh every toolbar button bound to this actionable
                        AnimatedPanel bars = chrome.panel;
                        // One kind-4 ExtraWriter is reused for the fade, slide and pending view
                        // lists, so all three are handled alike.
                        ExtraWriter task = new ExtraWriter(bars, 4, tab);
                        AnimatedPanel.forEachAction(bars.fadeViews, task);
                        AnimatedPanel.forEachAction(bars.slideViews, task);
                        AnimatedPanel.forEachAction(bars.pendingViews, task);
                        for (Pair2 entry : chrome.bottomBar.items) {
                            CustomButton button = (CustomButton) entry.first;
                            // Only bottom-bar buttons that are toggles bound to this exact type
                            // instance are updated; the check compares identity, not equality.
                            if (button.activity.isToggle() && button.activity == tab) {
                                button.updateView(true);
                            }
                        }
                    }
                }

                // Runs whether or not the browser chrome exists.
                tabItem.refresh();
                break;

            case 3:
                node = (BookmarkNode) result;
                // Kind 3 skips a null or released parent. The payload node's rowId is removed from
                // the children list, and the parent is synced only if a removal happened.
                if (node != null && !node.released) {
                    LinkedList children = node.children;
                    if (children != null && children.remove(((BookmarkNode) payload).rowId)) {
                        node.sync(false);
                    }
                }
                break;

            case 4:
                putExtras((Intent) result);
                break;

            case 5:
                putExtras((Intent) result);
                break;

            case 6:
                putExtras((Intent) result);
                break;

            case 7:
                putExtras((Intent) result);
                break;

            case 8:
                putExtras((Intent) result);
                break;

            case 9:
                setId((Long) result);
                break;

            case 10:
                Bitmap bitmap = (Bitmap) result;
                // Kind 10 copies the bookmark's fields and the loaded bitmap into a BookmarkSaver
                // on the store's task queue. The chained EventHandler(9, this) then writes the new
                // row id back into this handler's bookmark.
                ElementStore store = CacheHolder.instance;
                Bookmark bookmark = (Bookmark) payload;
                Long rowId = bookmark.rowId;
                String title = bookmark.title;
                Long savedAt = bookmark.createdAt;
                Long fetchedAt = bookmark.updatedAt;
                Integer hitCount = bookmark.visitCount;

                store.tasks.submit(new BookmarkSaver(store, bitmap, bookmark.url, rowId, title, bookmark.starred, savedAt, fetchedAt, hitCount, bookmark)).then(new EventHandler(9, this));
                break;

            case 11:
                // Kind 11 does nothing itself; it posts a kind-0 DeferredAction that carries the
                // result.
                AnimUtils.post(new DeferredAction(0, result, false));
                break;

            case 12:
                setId((Long) result);
                break;

            case 13:
                setId((Long) result);
                break;

            case 14:
                // Kind 14 always pops the editor, and re-sorts the list only when the result is
                // true and the target is a UrlRuleListFragment.
                Boolean confirmed = (Boolean) result;
                UrlRuleEditorFragment editor = (UrlRuleEditorFragment) payload;
                editor.getParentFragmentManager().popBackStack();
                if (confirmed && editor.getTargetFragment() instanceof UrlRuleListFragment) {
                    ((UrlRuleListFragment) editor.getTargetFragment()).adapter.changeSortOrder(null);
                }
                break;

            case 15:
                setId((Long) result);
                break;

            // Any unlisted kind treats the result as a row id, which setId's default stores on a
            // SearchHistoryItem.
            default:
                setId((Long) result);
                break;
        }
    }
}
