/*
 * Holds one extension's metadata (title, subtitle, footnote, author, an ordered tag set, icon, two
 * category strings, an extra tags text and an enabled flag) and persists it by submitting tasks to
 * the shared ScriptDatabase task queue. Writes go through save, which includes the bitmap and then
 * runs a BookmarkUpdater, or sync, which passes a null bitmap and then runs an EventHandler.
 * loadBitmap returns the cached icon or asks the database for it. The static initializer builds
 * the JavaScript bridge text and two per-process random names.
 */
package app.elements;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import actionable.EventHandler;
import app.bookmarks.BookmarkUpdater;
import app.bookmarks.IconLoader;
import app.bridge.JsCall;
import app.settings.AppNavigator;
import app.tabui.StringUtils;
import app.ui.compat.ActivityRegistry;
import app.util2.AppUtils;
import app.util2.CommonUtils;
import app.util2.ThreadSafeCallback;
import com.seldetra.sleipnir.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Random;

public final class Element {
    /**
     * Shared navigator, used here to inflate layouts and to reach the current activity for
     * dialogs.
     */
    public static final AppNavigator appContext = AppNavigator.INSTANCE;

    /**
     * JavaScript source that defines the SLEX_* page functions; each function body is produced by
     * a JsCall handler's buildScript from the object-literal text passed to it.
     */
    public static final String bridgeScript;
    /**
     * Fixed for the life of the process: the literal prefix, 10 random alphanumerics, then a
     * trailing underscore.
     */
    public static final String callbackPrefix;
    /**
     * Fixed for the life of the process: "slex_guard_" followed by 8 random lowercase characters,
     * 19 characters in all.
     */
    public static final String guardName;
    public String sourceUrl;
    public Long elementId;
    public final String path;
    public final String hash;
    public String title;
    public String subtitle;
    public String footnote;
    public String author;
    /**
     * Ordered set parsed from newline-separated text, so duplicates collapse and the first-seen
     * order is kept; save and sync join it back with newlines.
     */
    public LinkedHashSet tags;
    public Bitmap bitmap;
    public String category;
    public String extraCategory;
    public String extraTagsText;
    /**
     * Must be non-null when the row is bound, because ElementRow passes it to setChecked, which
     * unboxes it.
     */
    public Boolean enabled;

    static {
        // Index 0 or 1 picks the call each handler serves: single download or bundle, share URL or
        // share text, GET or POST.
        JsCall downloadFile = new JsDownloadHandler(0);
        JsCall downloadFile2 = new JsDownloadHandler(1);
        JsCall userAction = new JsShareHandler(0);
        JsCall userAction2 = new JsShareHandler(1);
        JsCall serializePostForm = new JsHttpHandler(0);
        JsCall serializePostForm2 = new JsHttpHandler(1);
        // SLEX_httpGet URL-encodes each data pair and appends the first with '?' and the rest with
        // '&', so url 'a' with {x:1,y:2} becomes 'a?x=1&y=2'. SLEX_httpPost builds 'x=1&y=2' with
        // no leading separator. Both return the bridge call's value to the page.
        bridgeScript = "function SLEX_download(url,filename){" + downloadFile.buildScript("'url': url||null, 'filename': filename||null")
                + "}\nfunction SLEX_downloadBundle(urls,foldername){"
                + downloadFile2.buildScript("'urlsJson': urls||null, 'foldername': foldername||null") + "}\nfunction SLEX_shareUrl(url){"
                + userAction.buildScript("'url': url||null") + "}\nfunction SLEX_shareText(text,subject){"
                + userAction2.buildScript("'text': text||null, 'subject': subject||null")
                + "}\nfunction SLEX_httpGet(url,data){url=url||'';var i=0;for(key in (data||{})){url+=(i++==0?'?':'&')+encodeURIComponent(key)+'='+encodeURIComponent(data[key]);}return "
                + serializePostForm.buildScript("'urlWithParam': url")
                + "}\nfunction SLEX_httpPost(url,data){var param='';var i=0;for(key in (data||{})){param+=(i++==0?'':'&')+encodeURIComponent(key)+'='+encodeURIComponent(data[key]);}return "
                + serializePostForm2.buildScript("'url': url||'', 'param': param")
                + "}\nfunction SLEX_addStyle(str){ var style = document.createElement('style'); style.setAttribute('type', 'text/css'); var head = document.getElementsByTagName('head')[0]; head.appendChild(style); style.sheet.insertRule(str, 0); }\n";
        // Random part is drawn once, so every page in this process sees the same prefix.
        callbackPrefix = "SLEX_notificationCallback_" + CommonUtils.randomAlphanumeric(10) + "_";
        StringBuilder stringBuilder = new StringBuilder("slex_guard_");
        Random random = new Random();
        StringBuilder r = new StringBuilder(8);
        // Eight independent draws with replacement from LOWER_CHARS, so characters may repeat.
        for (int i = 0; i < 8; i++) {
            char[] lowerChars = CommonUtils.LOWER_CHARS;
            r.append(lowerChars[random.nextInt(lowerChars.length)]);
        }
        guardName = stringBuilder.append(r.toString()).toString();
    }

    public Element(Long elementId,
            String path,
            String hash,
            String title,
            String subtitle,
            String footnote,
            String author,
            String tagsText,
            Bitmap bitmap,
            String category,
            String extraCategory,
            String extraTagsText,
            Boolean enabled) {
        this.elementId = elementId;
        this.path = path;
        this.hash = hash;
        this.title = title;
        this.subtitle = subtitle;
        this.footnote = footnote;
        this.author = author;
        // An input of "a\nb\na" yields {a, b}. An empty string yields a set holding one empty
        // string. A null tagsText throws here.
        this.tags = new LinkedHashSet(Arrays.asList(tagsText.split("\n")));
        this.bitmap = bitmap;
        this.category = category;
        this.extraCategory = extraCategory;
        this.extraTagsText = extraTagsText;
        this.enabled = enabled;
    }

    /**
     * Submits the write with the flag set to true and the current bitmap. After it finishes,
     * BookmarkUpdater receives this element and both lists. ElementUpdateListener calls this with
     * its tags and extraTags lists.
     */
    public static void save(Element e, ArrayList tags1, ArrayList tags2) {
        ScriptDatabase scriptDatabase = DatabaseHolder.database;
        Bitmap bitmap = e.bitmap;
        scriptDatabase.taskQueue.submit(new ElementSaveTask(scriptDatabase, e.elementId, true, e.path, e.hash, e.title, e.subtitle,
                e.footnote, e.author, TextUtils.join("\n", e.tags), bitmap,
                e.category, e.extraCategory, e.extraTagsText, e.enabled, e)).then(new BookmarkUpdater(e, tags1, tags2));
    }

    /**
     * Parameter a goes to the title view, b after "By ", c to the footnote, d to the meta line,
     * and e to the source view, which shows the "none" string when e is empty. A null g shows the
     * fallback icon. The sourceUrl text is shown, HTML-escaped, in the WebView. An empty includes
     * or excludes list shows "none".
     */
    public static View buildDetailView(String a,
                                       String b,
                                       String c,
                                       String d,
                                       String e,
                                       Bitmap g,
                                       String sourceUrl,
                                       ArrayList includes,
                                       ArrayList excludes) {
        View view = appContext.inflateView(R.layout.element_detail);
        ImageView imageView = (ImageView) view.findViewById(R.id.element_icon);
        if (g == null) {
            imageView.setImageResource(R.drawable.script_icon_fallback);
        } else {
            imageView.setImageBitmap(g);
        }
        ((TextView) view.findViewById(R.id.element_detail_title)).setText(a);
        ((TextView) view.findViewById(R.id.element_detail_subtitle)).setText("By " + b);
        ((TextView) view.findViewById(R.id.element_detail_meta)).setText(d);
        ((TextView) view.findViewById(R.id.element_detail_footnote)).setText(c);
        ((TextView) view.findViewById(R.id.element_detail_includes)).setText(includes.isEmpty() ? AppUtils.context.getString(R.string.none) : TextUtils.join("\n", includes));
        ((TextView) view.findViewById(R.id.element_detail_excludes)).setText(excludes.isEmpty() ? AppUtils.context.getString(R.string.none) : TextUtils.join("\n", excludes));
        ((TextView) view.findViewById(R.id.element_detail_source)).setText(e.length() == 0 ? AppUtils.context.getString(R.string.none) : e);
        // JavaScript is enabled so that the bundled prettify script can run inside the page.
        WebView webView = (WebView) view.findViewById(R.id.element_detail_script);
        webView.getSettings().setJavaScriptEnabled(true);
        // Highlighting is triggered only when the text is at most 10240 characters long. A
        // 10240-character text is highlighted; a 10241-character text is shown plain, because
        // prettyPrint() is left out of the page.
        webView.loadDataWithBaseURL(null, StringUtils.concat(("<html><head><link href=\"file:///android_asset/prettify-ext.css?a=1\" rel=\"stylesheet\"> <script src=\"file:///android_asset/prettify.js\"></script> </head><body><pre id=\"code_area\" class=\"prettyprint\">" + TextUtils.htmlEncode(sourceUrl)), sourceUrl.length() > 10240 ? "</pre></body></html>" : "</pre><script>prettyPrint();</script></body></html>"), null, "UTF-8", null);
        return view;
    }

    /**
     * Writes the current fields with the flag set to false and a null bitmap, then hands the
     * result to EventHandler kind 12 along with this element.
     */
    public final void sync() {
        ScriptDatabase scriptDatabase = DatabaseHolder.database;
        scriptDatabase.taskQueue.submit(new ElementSaveTask(scriptDatabase, elementId, false, path, hash, title, subtitle, footnote, author, TextUtils.join("\n", tags), null, category, extraCategory, extraTagsText, enabled, this)).then(new EventHandler(12, this));
    }

    /**
     * When a bitmap is already cached, or the element has no id yet, that value (possibly null) is
     * wrapped directly. Otherwise IconLoader reads the icon from the database. In both cases the
     * callback gets the bitmap or null.
     */
    public final void loadBitmap(ThreadSafeCallback callback) {
        Bitmap bitmap2 = this.bitmap;
        ActivityRegistry future = (bitmap2 != null || this.elementId == null) ? new ActivityRegistry(bitmap2) :
                DatabaseHolder.database.taskQueue.submit(new IconLoader(DatabaseHolder.database, this.elementId, this, 1));
        future.then(callback);
    }

}
