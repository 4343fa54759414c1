package app.util2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.seldetra.sleipnir.FilteredImageView;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.tab.PageInfo;
import com.seldetra.sleipnir.tab.TabInfo;
import com.seldetra.sleipnir.tab.TabPage;
import com.seldetra.sleipnir.tab.WebViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import app.aboutblank.TaskResultHandler;
import app.bookmark.BookmarkItem;
import app.bridge.JsCall;
import anim.AnimUtils;
import app.elements.DatabaseHolder;
import app.elements.Element;
import app.elements.ElementCollector;
import app.elements.ElementRow;
import app.elements.JsActionHandler;
import app.elements.ScriptDatabase;
import app.elements.ScriptInjection;
import app.elements.ScriptQueryCallable;
import app.elements.TextRow;
import app.search2.SearchEngine;
import app.settings.PreferenceHolder;
import app.ui.compat.ActivityRegistry;
import app.ui.compat.IntentBuilder;

import actionable.AddSettingsClickListener;
import actionable.SpinnerItemAdapter;
import actionable.ToolbarItemAdapter;
import actionable.ToolbarItemClickListener;
import actionable.ToolbarItemLongClickListener;
import actionable.ToolbarSettingsFragment;

/**
 * Handles the results of background tasks. The kind given on construction selects what is done
 * with a result.
 */
public final class ResultHandler extends ThreadSafeCallback {
  /**
   * Kind selects the branch in handle, handleText and handleList, and so decides how target and
   * context are cast. A kind paired with the wrong objects fails with a ClassCastException once a
   * result arrives.
   */
  public final int kind;
  public final Object target;
  public final Object context;

  /**
   * Initializes a callback that opens a URL in the app of a search engine.
   *
   * @param engine the search engine whose app should open the URL.
   * @param activity the activity to start the app from.
   */
  public ResultHandler(SearchEngine engine, Activity activity) {
    // Kind 11 matches no case in any switch, so it always takes the default branches, which treat
    // the result as a URL for the engine's app.
    this.kind = 11;
    this.target = engine;
    this.context = activity;
  }

  /**
   * Initializes a new callback.
   *
   * @param context the context.
   * @param kind a constant to distinguish this callback from others.
   * @param target the target resource.
   */
  public ResultHandler(Object context, int kind, Object target) {
    this.kind = kind;
    this.context = context;
    this.target = target;
  }

  /**
   * Handles the result coming from a callback.
   *
   * @param value the passed result.
   */
  @Override
  public final void handle(Object value) {
    // Kinds 0 and 4 and any unlisted kind go through handleText, and kinds 7 and 10 go through
    // handleList. The value passed in must match the cast used for its kind.
    switch (kind) {
      case 0:
        handleText((String) value);
        break;
      case 1:
        handle((BookmarkItem) value, (FilteredImageView) target);
        break;
      case 2:
        handle((Element) value, (FilteredImageView) target);
        break;
      case 3:
        handle((Bitmap) value, (FilteredImageView) target, (SpinnerItemAdapter) context);
        break;
      case 4:
        handleText((String) value);
        break;
      case 5:
        handle((LinkedList) value, (View) target, (ToolbarSettingsFragment) context);
        break;
      case 6:
        handle((Boolean) value, (TextView) target);
        break;
      case 7:
        handleList((ArrayList) value);
        break;
      case 8:
        handle((HashMap<Long, Bitmap>) value, (Runnable) target, (ElementCollector) context);
        break;
      case 9:
        handle((PageInfo) value, (WebViewHolder) context, (ActivityRegistry) target);
        break;
      case 10:
        handleList((ArrayList) value);
        break;
      default:
        handleText((String) value);
    }
  }

  /**
   * Handles a text result.
   *
   * @param value the passed result.
   */
  public final void handleText(String value) {
    // Only kind 0, kind 4 and unlisted kinds such as 11 reach this switch.
    switch (kind) {
      case 0:
        handle(value, (File) target, (DownloadStarter) context);
        break;
      case 4:
        handle(value, (TextView) target);
        break;
      default:
        handle(value, (SearchEngine) target, (Activity) context);
    }
  }

  /**
   * Handles a list result.
   *
   * @param list the passed result.
   */
  public final void handleList(ArrayList list) {
    // Kind 7 fills the element rows and then queues a query. Every kind other than 7 is treated as
    // the script loader.
    switch (kind) {
      case 7:
        handleAll((ArrayList<Element>) list, (ArrayList<Object>) context);
        break;
      default:
        handle((ArrayList<Element>) list, target, (WebViewHolder) context);
    }
  }

  /**
   * Handles the result coming from a TextView callback.
   *
   * @param value the passed result.
   * @param target the TextView to display the text.
   */
  private void handle(final String value, final TextView target) {
    target.setText(value);
  }

  /**
   * Handles the result coming from a search engine callback.
   *
   * @param value the passed result.
   * @param target the search engine to navigate to.
   * @param context the activity to handle application-level callbacks.
   */
  private void handle(final String value, final SearchEngine target, final Activity context) {
    // check if app is still installed
    final PackageManager packageManager = AppUtils.context.getPackageManager();
    // The URL is resolved against installed activities to find one from the engine's package,
    // target.extra.
    final Uri uri = Uri.parse(value);
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    // MATCH_ALL exists only from API 23. Earlier versions list only activities in the default
    // category, so an app without a default handler looks as if it were not installed.
    final int flags = Build.VERSION.SDK_INT >= 23
        ? PackageManager.MATCH_ALL : PackageManager.MATCH_DEFAULT_ONLY;
    ResolveInfo resolveInfo = null;
    for (final ResolveInfo info : packageManager.queryIntentActivities(intent, flags)) {
      // The first activity from the engine's package wins, and the rest of the list is ignored.
      if (TextUtils.equals(info.activityInfo.packageName, target.extra)) {
        resolveInfo = info;
        break;
      }
    }
    if (resolveInfo == null) {
      // app is not installed, open its store page
      intent = new Intent(Intent.ACTION_VIEW);
      // The store listing is for the same package name that was searched for above.
      intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + target.extra));
      intent.setPackage("com.android.vending");
      // Without a store app the exception is swallowed and nothing opens.
      try {
        context.startActivity(intent);
      } catch (final ActivityNotFoundException e) {
        // Google Play missing
      }
    } else {
      // launch application installed on the device
      final Uri uri2 = Uri.parse(value);
      final Intent intent2 = new Intent(Intent.ACTION_VIEW, uri2);
      // Limiting the intent to the matched package keeps other apps from handling the URL.
      intent2.setPackage(resolveInfo.activityInfo.packageName);
      context.startActivity(intent2);
    }
  }

  /**
   * Handles the result coming from a download callback.
   *
   * @param value the passed result.
   * @param target the directory where to download.
   * @param context the context to download.
   */
  private void handle(final String value, final File target, DownloadStarter context) {
    // The name from the task is joined to the download directory and passed through
    // makeUniqueFileName before use.
    final String fileName = CommonUtils.makeUniqueFileName(new File(target, value).getPath());
    final File file = new File(fileName);
    // When asking is enabled, the chooser opens with the proposed file; otherwise the download
    // starts at once.
    if (PreferenceHolder.preferences.detailsAskWhenDownloading.getValue()) {
      new IntentBuilder(context.activity, file, context.url, context.userAgent,
          context.mimeType, context.referer);
    } else {
      AnimUtils.startDownload(context.activity, file, context.url, context.userAgent,
          context.mimeType, context.referer);
    }
  }

  /**
   * Handles the result coming from an image callback.
   *
   * @param value the passed result.
   * @param target the view to place the image on.
   * @param context the adapter that requested the image.
   */
  private void handle(final Bitmap value, final FilteredImageView target,
      final SpinnerItemAdapter context) {
    // A null bitmap leaves the current image and its color filter as they are.
    if (value != null) {
      // The icon is scaled to 48. Clearing the filter shows it in its own colors.
      Bitmap scaledBitmap = CommonUtils.scaleBitmapToDimension(value, 48);
      target.setImageBitmap(scaledBitmap);
      target.clearColorFilter();
    }
  }

  /**
   * Handles the result coming from an element callback.
   *
   * @param value the passed result.
   * @param target the image view to place the icon on.
   */
  private void handle(final Element value, final FilteredImageView target) {
    int resourceId = R.drawable.element;
    // A null element and a disabled element both get the plain icon.
    if (value != null && value.enabled) {
      resourceId = R.drawable.element_enabled;
    }
    target.setImageResource(resourceId);
  }

  /**
   * Handles the result coming from a bookmark item callback.
   *
   * @param value the passed result.
   * @param target the image for the item icon.
   */
  private void handle(final BookmarkItem value, final FilteredImageView target) {
    // Any non-null bookmark counts as existing, whatever its contents.
    final boolean existing = value != null;
    target.setImageResource(existing ? R.drawable.bookmark_enabled : R.drawable.bookmark);
  }

  /**
   * Handles the result coming from a JS loader callback.
   *
   * @param value the passed result.
   * @param target the URL the scripts were loaded for.
   * @param context the origin that initiated the loading process.
   */
  private void handle(final ArrayList<Element> value, final Object target,
      final WebViewHolder context) {
    // A result that arrives after the tab's page is gone is dropped.
    if (value == null || context.holder == null) {
      return;
    }
    final String compareUrl = (String) target;
    // Scripts are injected only if the page still shows the URL they were loaded for and has
    // finished loading. A navigation in between discards them.
    if (compareUrl == null || !compareUrl.equals(context.url) || context.isLoading()) {
      return;
    }
    // load all JavaScripts
    for (Element script : value) {
      // The javascript: URL is built once and cached in sourceUrl, and later pages reuse it as is.
      String source = script.sourceUrl;
      if (source == null) {
        // A random 32-character name keeps this script's jQuery copy from clashing with the page's
        // globals or other scripts. Because the result is cached, the name stays fixed after the
        // first build.
        final String activeLibraryName = "jQuery" + CommonUtils.randomAlphanumeric(32);
        final StringBuilder builder = new StringBuilder();
        // wrap the script in a closure that runs only once per page and swallows errors
        builder.append("javascript:(function(){'use strict';try {");
        final String guardName = Element.guardName + "_" + script.elementId;
        // The window flag, keyed by element id, makes a second load on the same page return at
        // once.
        builder.append("if (window['" + guardName + "']) return;");
        builder.append("window['" + guardName + "'] = true;");
        final ScriptDatabase database = DatabaseHolder.database;
        builder.append("var SLEX_locale=\"" + (CommonUtils.isJapaneseLocale() ? "ja" : "en") + "\";");
        if (script.tags.contains("api")) {
          builder.append(Element.bridgeScript);
        }
        if (script.tags.contains("api-notification")) {
          // create notification callback handler
          final JsCall call = new JsActionHandler(0, script);
          final StringBuilder result = new StringBuilder();
          result.append("function SLEX_showNotification(text,callback){");
          // The callback is registered only when the element has an id, because the global
          // function name contains that id.
          if (script.elementId != null) {
            final JsCall subCall = new JsActionHandler(1, script);
            result.append("window.");
            result.append(Element.callbackPrefix);
            result.append(script.elementId);
            result.append("=function(){");
            result.append(subCall.buildScript(
                "'callback_result': (typeof callback == 'function') ? callback() : false"));
            result.append("};\n");
          }
          result.append(call.buildScript("'text': text||null"));
          result.append("}\n");
          builder.append(result.toString());
        }
        if (script.tags.contains("jquery")) {
          // append original jQuery library
          builder.append((String) database.readExecutor.getScript());
          builder.append(";");
          // load library with active name
          builder.append("var " + activeLibraryName + "=jQuery.noConflict(true);");
        } else {
          // append undefined jQuery parameter
          builder.append("var " + activeLibraryName + "=null;");
        }
        if (script.tags.contains("xpath")) {
          // append xpath library
          builder.append((String) database.writeExecutor.getScript());
        }
        // append main script
        final String mainScript = "(function($,jQuery){\n" + script.category + "\n})";
        // The script sees the same instance as both $ and jQuery, which is null unless the jquery
        // tag is set.
        builder.append(mainScript + "(" + activeLibraryName + ", " + activeLibraryName + ");");
        // close exception handler
        builder.append("} catch (e) {};");
        // close open closure
        builder.append("})();");
        // Changing the code or tags later has no effect while this cached value is set.
        script.sourceUrl = builder.toString();
        source = script.sourceUrl;
      }
      // Each script is loaded with its own loadUrl call, in list order.
      context.holder.webView.loadUrl(source);
    }
  }

  /**
   * Handles the result coming from a toolbar callback.
   *
   * @param value the loaded entries.
   * @param target the toolbar options view to bind properties to.
   * @param context the fragment showing the entries.
   */
  private void handle(final LinkedList value, final View target,
      final ToolbarSettingsFragment context) {
    // The items are stored on the fragment before the adapter is created from that fragment.
    context.items = value;
    context.listView.setAdapter(new ToolbarItemAdapter(context));
    context.listView.setOnItemClickListener(new ToolbarItemClickListener(this));
    context.listView.setOnItemLongClickListener(new ToolbarItemLongClickListener(0, this));
    final View addButton = target.findViewById(R.id.settings_add);
    addButton.setOnClickListener(new AddSettingsClickListener(this));
  }

  /**
   * Handles the result coming from a registration callback.
   *
   * @param value the result whether a command was registered.
   * @param target the text view where the active color should be applied on success.
   */
  private void handle(final Boolean value, final TextView target) {
    // Only a true result changes the color; false leaves the current color.
    if (value) {
      target.setTextColor(0xFF710971);
    }
  }

  /**
   * Adds valid elements from an array to the enumerated elements.
   *
   * @param elements the elements to add.
   * @param array the elements to fill in.
   */
  private void handleAll(final ArrayList<Element> elements, final ArrayList<Object> array) {
    // The heading row is added only when there are elements. The follow-up query is queued either
    // way.
    if (!elements.isEmpty()) {
      array.add(new TextRow(R.string.elements_details));
      for (Element element : elements) {
        array.add(new ElementRow(element));
      }
    }
    final ScriptDatabase database = DatabaseHolder.database;
    database.taskQueue.submit(new ScriptQueryCallable(database, false))
        .then(new TaskResultHandler(10, this));
  }

  /**
   * Binds all thumbnails from an array of IDs to the corresponding elements.
   *
   * @param thumbnails the thumbnails to bind.
   * @param action the action to call when rendering is finished.
   * @param instance the instance holding the elements.
   */
  private void handle(final HashMap<Long, Bitmap> thumbnails, final Runnable action,
      final ElementCollector instance) {
    // An element with no matching thumbnail keeps its current bitmap. The action runs afterwards
    // in every case.
    for (ScriptInjection injection : (ArrayList<ScriptInjection>) instance.selectedElements) {
      Element element = injection.script;
      Bitmap chosenBitmap = thumbnails.get(element.elementId);
      if (chosenBitmap != null) {
        element.bitmap = chosenBitmap;
      }
    }
    action.run();
  }

  /**
   * Processes a hit test result for the page of a tab.
   *
   * @param result the page information.
   * @param context the holder of the tab's web view.
   * @param target the receiver of the link information.
   */
  private void handle(final PageInfo result,
      final WebViewHolder context, final ActivityRegistry target) {
    final TabPage page = context.holder;
    TabInfo linkInfo = null;
    // linkInfo stays null when the tab is gone or no page info came back, and the future is still
    // resolved with that null.
    if (page != null && result != null) {
      final WebView.HitTestResult webViewResult = page.webView.getHitTestResult();
      if (webViewResult != null) {
        linkInfo = new TabInfo();
        // getExtra gives the URL of the link or image under the hit, depending on the type.
        linkInfo.url = webViewResult.getExtra();
        linkInfo.hitType = webViewResult.getType();
        linkInfo.href = result.url;
        linkInfo.linkText = result.title;
      }
    }
    target.deliver(linkInfo);
  }
}
