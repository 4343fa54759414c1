/*
 * Packs many unrelated UI and background jobs into one Runnable: its type picks the job and three
 * untyped slots carry the inputs. Several jobs cross threads. Type 2 runs a Callable and posts the
 * result to a Handler as a type 1 task, types 3 and 4 hand a Callable's result or null to an
 * ActivityRegistry, and type 14 submits a DownloadTask to the thumbnail cache's worker queue. The
 * other types act on the UI or app state directly: they share files, show dialogs and update
 * autofill, bookmark, selection and thumbnail data.
 */
package font;

import com.seldetra.sleipnir.R;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import app.elements.Element;
import app.elements.ElementCollector;
import app.elements.JsActionHandler;
import app.elements.JsDownloadHandler;
import app.elements.JsShareHandler;
import app.elements.ScriptInjection;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.seldetra.sleipnir.main.MainActivity;
import com.seldetra.sleipnir.settings.SettingsActivity;
import com.seldetra.sleipnir.tab.Tab;
import com.seldetra.sleipnir.tab.TabGroup;

import dialog.ActivityHolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;

import app.ui.compat.ActivityRegistry;

import app.util2.AppUtils;
import app.util2.DownloadTask;
import app.util2.FileDownloadConfirm;
import app.util2.DialogActions;

import app.settings.BaseActivity;
import app.settings.ImageSaveTask;
import app.settings.AppNavigator;

import actionable.EventHandler;
import actionable.DialogClickListener;
import actionable.TabItem;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.bookmark.DispatchTask;

import androidx.appcompat.app.AlertDialog;
import app.autofill.AutofillEntry;
import app.autofill.AutofillStore;
import app.autofill.ExtraWriter;
import app.bookmarks.BookmarkAdapter;
import androidx.core.util.Consumer;
import base.BaseDialog;
import anim.AnimUtils;
import app.aboutblank.TaskResultHandler;
import settings.actions.SettingsCategory;
import app.bridge.JsCall;
import app.thumbnail.CacheHolder;
import app.thumbnail.ThumbnailCache;
import app.thumbnail.ThumbnailEntry;
import app.util2.TaskQueue;

public final class TaskRunnable implements Runnable {
    /**
     * Chooses the branch in run. Each branch casts first, second and third to its own types, so a
     * slot of the wrong type throws ClassCastException only when run is called.
     */
    public final int type;
    public final Object first;
    public final Object second;
    public final Object third;

    public TaskRunnable(Object o1, Object o2, Object o3, int i) {
        type = i;
        first = o1;
        second = o2;
        third = o3;
    }

    @Override
    public final void run() {
        Object first = this.first;
        Object second = this.second;
        Object third = this.third;
        int type = this.type;
        // i is the scan index for type 7, and result holds type 2's Callable output, which stays
        // null when the call throws.
        int i = 0;
        Object result = null;
        // The type given at construction selects which task this runnable performs.
        switch (type) {
            case 0:
                {
                    Typeface typeface = (Typeface) third;
                    BaseDialog dialog = (BaseDialog) second;
                    // A null dialog is skipped and the typeface is dropped.
                    if (dialog != null) {
                        dialog.applyTypeface(typeface);
                    }
                    return;
                }
            case 1:
                ((Consumer) second).accept(third);
                return;
            case 2:
                {
                    // An Exception from the call is swallowed and null is posted instead, while an
                    // Error propagates and nothing is posted.
                    try {
                        result = ((Callable) second).call();
                    } catch (Exception e) {}
                    Consumer callback = (Consumer) third;
                    ((Handler) first).post(new TaskRunnable(this, callback, result, 1));
                    return;
                }
            case 3:
                // Any Throwable, including one thrown by deliver itself, leads to deliver(null),
                // so deliver can run twice.
                try {
                    ((ActivityRegistry) second).deliver(((Callable) third).call());
                } catch (Throwable e) {
                    ((ActivityRegistry) second).deliver(null);
                }
                return;
            // The call runs between the queue's begin and end, and end runs even when the call
            // throws. An Exception delivers null.
            case 4:
                try {
                    ((TaskQueue) first).begin();
                    // A throw from begin skips both the call and end and lands in the outer catch,
                    // which delivers null.
                    try {
                        ((ActivityRegistry) second).deliver(((Callable) third).call());
                    } finally {
                        ((TaskQueue) first).end();
                    }
                } catch (Exception e) {
                    ((ActivityRegistry) second).deliver(null);
                }
                return;
            case 5:
                {
                    AppNavigator navigator = ((ImageSaveTask) first).navigator;
                    File file = (File) second;
                    String mimeType = (String) third;
                    AppNavigator instance = AppNavigator.INSTANCE;
                    // Throws NullPointerException before any work when the image task has no
                    // navigator.
                    navigator.getClass();
                    // The authority is the package name plus a fixed suffix, and it must match a
                    // FileProvider declared for the app or getUriForFile fails.
                    String authority = AppUtils.context.getPackageName() + ".sharedimagefileprovider";
                    // A file under no root of the provider's paths aborts with IllegalArgumentException.
                    Uri uri = FileProvider.getUriForFile(AppUtils.context, authority, file);
                    BaseActivity activity = navigator.currentActivity();
                    ShareCompat.IntentBuilder builder = new ShareCompat.IntentBuilder(activity);
                    builder.setType(mimeType);
                    // Without a Uri the chooser is still started, just with no stream attached.
                    if (uri != null) {
                        builder.setStream(uri);
                    }
                    builder.setChooserTitle(R.string.share);
                    Intent chooser = builder.createChooserIntent();
                    navigator.currentActivity().startActivity(chooser);
                    return;
                }
            case 6:
                {
                    Object shared = TabItem.DEFAULT_STYLE;
                    JsonObject options = (JsonObject) second;
                    JsonObject altAction = AnimUtils.getObject(options, "AA_ALT_ACTION");
                    // A missing alternate action is created empty and stored back into options, so
                    // later reads of options see the same object. When options is null nothing is
                    // created here.
                    if (altAction == null && options != null) {
                        altAction = new JsonObject();
                        options.add("AA_ALT_ACTION", altAction);
                    }
                    TabItem ref = new TabItem(altAction);
                    // With a stored entry, the lookup completes asynchronously through a type 4
                    // TaskResultHandler. Otherwise the button shows a fixed label.
                    if (ref.isValid()) {
                        ref.activity.loadTitle(ref.json, false).then(new TaskResultHandler(4, this));
                    } else {
                        ((Button) third).setText(R.string.none);
                    }
                    return;
                }
            case 7:
                {
                    while (true) {
                        AutofillStore store = (AutofillStore) first;
                        if (i >= store.elements.size()) {
                            break;
                        }
                        // Only the first entry whose baseUrl equals second is removed, and the
                        // store is saved only when a removal happens.
                        if ((store.elements.get(i)).baseUrl.equals((String) second)) {
                            store.elements.remove(i);
                            AutofillStore.save(store);
                            break;
                        }
                        i++;
                    }
                    Runnable runnable = (Runnable) third;
                    // The follow-up runnable is posted whether or not an entry was removed.
                    if (runnable != null) {
                        AnimUtils.post(runnable);
                    }
                    return;
                }
            case 8:
                {
                    JsonArray entries = AnimUtils.getArray((JsonObject) second, "entries");
                    String[] fields = (String[]) third;
                    // fields must hold at least three values, or the reads below throw
                    // ArrayIndexOutOfBoundsException.
                    if (fields != null && entries != null && entries.size() != 0) {
                        AutofillStore store = (AutofillStore) ((JsActionHandler) first).payload;
                        AppNavigator navigator = AutofillStore.VALUE_TYPE;
                        store.getClass();
                        Object defaults = AutofillEntry.VALUE_CODEC;
                        String firstValue = fields[0];
                        String secondValue = fields[1];
                        String thirdValue = fields[2];
                        // The new entry is turned into JSON text and handed to the autofill
                        // settings pane through an ExtraWriter.
                        String config = new AutofillEntry(firstValue, secondValue, thirdValue, entries).json.toString();
                        SettingsActivity.openSettingsPane(SettingsCategory.AUTOFILL_CONFIG, new ExtraWriter(store, 0, config));
                    } else {
                        int defaultKind = JsActionHandler.DEFAULT_KIND;
                        BaseActivity activity = JsCall.navigator.currentActivity();
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        // When both inputs are present, entries must have been empty, so the
                        // no-entries message shows. When either is missing, the not-supported
                        // message shows.
                        builder.setMessage(fields != null && entries != null ? R.string.autofill_no_entries : R.string.autofill_not_supported);
                        builder.setPositiveButton(android.R.string.ok, null);
                        builder.show();
                    }
                    return;
                }
            // group(1) needs a successful earlier match on the Matcher, otherwise it throws
            // IllegalStateException.
            case 9:
                ((Tab) second).loadUrl(((Matcher) third).group(1), null);
                return;
            case 10:
                {
                    DispatchTask dispatch = (DispatchTask) first;
                    BookmarkAdapter adapter = (BookmarkAdapter) dispatch.payload;
                    // Both lists are replaced and the visible list is rebuilt before
                    // notifyDataSetChanged, so anything that re-reads the adapter sees the new
                    // data.
                    adapter.childrenByGroup = (ArrayList) second;
                    adapter.groupResAll = (ArrayList) third;
                    adapter.rebuildVisible();
                    ((BookmarkAdapter) dispatch.payload).notifyDataSetChanged();
                    return;
                }
            case 11:
                {
                    JsCall handler = (JsCall) first;
                    JsonObject params = (JsonObject) third;
                    JsShareHandler shareHandler = (JsShareHandler) handler;
                    int kind = shareHandler.kind;
                    AppNavigator navigator = JsCall.navigator;
                    String empty = "";
                    // Kind 0 confirms opening a URL, and every other kind confirms sharing text.
                    switch (kind) {
                        case 0:
                            {
                                String url = AnimUtils.getString(params, "url", null);
                                BaseActivity activity = navigator.currentActivity();
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setTitle(R.string.open_page_title);
                                // A missing url shows an empty message, while the OK listener
                                // still receives null.
                                builder.setMessage(url != null ? url : empty);
                                builder.setPositiveButton(android.R.string.ok, new DialogClickListener(shareHandler, 8, url));
                                builder.setNegativeButton(android.R.string.cancel, null);
                                builder.show();
                                break;
                            }
                        default:
                            {
                                String text = AnimUtils.getString(params, "text", null);
                                String subject = AnimUtils.getString(params, "subject", null);
                                BaseActivity activity = navigator.currentActivity();
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setTitle(R.string.share_text_title);
                                // The message is the subject plus a newline, then the text.
                                // Subject "Hi" and text "there" give "Hi\nthere", and without a
                                // subject only the text shows.
                                builder.setMessage(new StringBuilder().append(subject == null ? "" : subject.concat("\n"))
                                        .append(text != null ? text : empty).toString());
                                builder.setPositiveButton(android.R.string.ok, new DialogActions(shareHandler, text, subject, 3));
                                builder.setNegativeButton(android.R.string.cancel, null);
                                builder.show();
                                break;
                            }
                    }
                    return;
                }
            case 12:
                {
                    Tab tab = (Tab) second;
                    Element element = (Element) ((JsActionHandler) first).payload;
                    String caption = (String) third;
                    ElementCollector collector = tab.listener;
                    ArrayList selected = collector.selectedElements;
                    Iterator iterator = selected.iterator();
                    // Elements are matched by identity. An element already selected only gets its
                    // caption replaced, and otherwise a new injection is appended, so this path
                    // never adds the same element twice.
                    while (true) {
                        if (!iterator.hasNext()) {
                            selected.add(new ScriptInjection(collector, element, caption));
                            break;
                        }
                        ScriptInjection injection = (ScriptInjection) iterator.next();
                        if (injection.script == element) {
                            injection.caption = caption;
                            break;
                        }
                    }
                    // The tab bar is refreshed whether the caption was updated or an injection was
                    // added.
                    BaseActivity.app.activity.browserLayout.tabBar.updateProgress(tab);
                    return;
                }
            case 13:
                {
                    JsonObject params = (JsonObject) second;
                    String url = AnimUtils.getString(params, "url", null);
                    String filename = AnimUtils.getString(params, "filename", null);
                    // Without a url nothing happens. A null filename is passed on as it is.
                    if (url != null) {
                        int defaultKind = JsDownloadHandler.DEFAULT_KIND;
                        MainActivity activity = JsCall.navigator.activity;
                        Tab tab = (Tab) third;
                        // The page URL and the WebView's user agent travel with the permission
                        // request to FileDownloadConfirm.
                        String pageUrl = tab.controller.url;
                        String userAgent = tab.controller.holder.webView.getSettings().getUserAgentString();
                        activity.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", new FileDownloadConfirm(activity, filename, url, pageUrl, userAgent));
                    }
                    return;
                }
            case 14:
                {
                    ThumbnailCache cache = (ThumbnailCache) first;
                    String url = (String) second;
                    ThumbnailEntry entry = ThumbnailCache.findByUrl(cache, url);
                    // An unknown url gets a fresh entry instead of being skipped, so the bitmap
                    // still reaches the worker.
                    if (entry == null) {
                        entry = new ThumbnailEntry(null, url, null);
                    }
                    entry.thumbnail = (Bitmap) third;
                    entry.loaded = true;
                    // The current time is captured here and passed to the DownloadTask with the
                    // entry's row id and url, and an EventHandler of type 13 is chained onto the
                    // submitted task.
                    Long now = System.currentTimeMillis();
                    ThumbnailCache sharedCache = CacheHolder.cache;
                    Long rowId = entry.rowId;
                    TaskQueue worker = sharedCache.worker;
                    String entryUrl = entry.url;
                    worker.submit(new DownloadTask(sharedCache, rowId, entryUrl, entry, now)).then(new EventHandler(13, entry));
                    return;
                }
            case 15:
                // When third is non-null, first is only dereferenced, which throws
                // NullPointerException if first is null. Nothing else happens.
                if ((View) third != null) {
                    first.getClass();
                }
                return;
            // Every type not listed above adds the view to the frame layout.
            default:
                ((FrameLayout) third).addView((View) second);
                return;
        }
    }
}
