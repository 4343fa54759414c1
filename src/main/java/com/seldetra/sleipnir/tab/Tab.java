/*
 * Represents one browser tab. Its WebViewHolder (controller) holds the page URL, title, live page
 * and saved history, and the tab also owns the views built for it in the tab bar, the toolbar and
 * the state bar. Either constructor inserts the tab into its TabGroup through the TabDelegate.
 * addToViews and createToolbar then build its views, and activate selects it and loads its page
 * lazily. Back and forward use the live web view first and fall back to archived saved history.
 * doClose tears the tab down once, queues a history entry for a non-empty URL and, with sync, lets
 * the current group reselect a tab.
 */
package com.seldetra.sleipnir.tab;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import actionable.DbFileTask;
import app.bookmark.BookmarkDatabase;
import app.bookmark.BookmarkDatabaseHolder;
import app.bookmark.ElementQueryTask;
import dialog.ActivityHolder;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.main.MainActivity;
import app.ui.compat.ActivityRegistry;
import com.google.gson.JsonObject;
import androidx.appcompat.app.AlertDialog;
import app.elements.ElementCollector;
import app.elements.JsDownloadHandler;
import anim.AnimUtils;
import app.settings.AppNavigator;
import app.settings.AppPreferences;
import app.settings.PreferenceHolder;
import app.thumbnail.CacheHolder;
import app.thumbnail.ThumbnailCache;
import app.urlrule.UrlRule;
import app.util2.AppUtils;
import app.util2.CommonExecutorHolder;
import app.util2.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class Tab
{
	/**
	 * Shared AppNavigator instance. openExternally and requestClose show their UI on its current
	 * activity, and doClose checks its activity before touching the main layout.
	 */
	public static final AppNavigator navigator = AppNavigator.INSTANCE;

	/**
	 * A javascript: URL that collects the visible text of the page and passes it to the
	 * JsDownloadHandler script under the key text. It walks the body depth-first and skips SCRIPT,
	 * NOSCRIPT, STYLE and hidden elements. A text node counts only when its box overlaps the
	 * window. Elements are box-tested only from depth 1, so direct children of body are entered
	 * even when off screen. Each text is trimmed of whitespace, including the ideographic space,
	 * and followed by one space. Iframe bodies are appended, and any error is shown with alert.
	 */
	public static final String CONCAT_TEXT_SCRIPT =
			"javascript:" +
					"(function(){ " +
					"function concatVisibleTextNode(obj, depth) { " +
						"  var str = ''; " +
						"  if(!obj) { " +
						"    return str; " +
						"  } " +
						"  try { " +
						"    var reTrim = new RegExp('\\S(.*\\S|$)'); " + // \S(.*\S|$)
						"    var range = document.createRange(); " +
						"    for(var child = obj.firstChild; child; child = child.nextSibling) { " +
						"      if(child.nodeName == 'SCRIPT' || child.nodeName == 'NOSCRIPT' || child.nodeName == 'STYLE' || " +
						"         (child.style && child.style.display == 'none')) { " +
						"        continue; " +
						"      } " +
						"      if(child.nodeType == 3) { " +
						"        if(range && range.getBoundingClientRect) { " +
						"          range.selectNode(child); " +
						"          var rect = range.getBoundingClientRect(); " +
						"          if(!rect || rect.left > window.innerWidth || 0 > rect.right || rect.top > window.innerHeight || 0 > rect.bottom) { " +
						"            continue; " +
						"          } " +
						"          var trimmedText = child.nodeValue.replace(/^[\\s\u3000]+|[\\s\u3000]+$/g, ''); " +
						"          if(trimmedText.length > 0) { " +
						"            str += trimmedText + ' '; " +
						"          } " +
						"        } " +
						"      } else if (child.nodeType == 1) { " +
						"        var computedStyle = window.getComputedStyle(child, ''); " +
						"        if (computedStyle && computedStyle.display == 'none') { " +
						"          continue; " +
						"        } " +
						"        if(depth >= 1 && child.getBoundingClientRect) { " +
						"          var rect = child.getBoundingClientRect(); " +
						"          if(!rect || rect.left > window.innerWidth || 0 > rect.right || rect.top > window.innerHeight || 0 > rect.bottom) { " +
						"            continue; " +
						"          } " +
						"        } " +
						"        str += concatVisibleTextNode(child, depth+1); " +
						"      } " +
						"    } " +
						"  } catch(e) { " +
						"    alert(e); " +
						"  } " +
						"  return str; " +
						"} " +
						"function concatAllVisibleTextNode() { " +
						"  var str = concatVisibleTextNode(document.getElementsByTagName('body')[0], 0); " +
						"  var frames = document.getElementsByTagName('iframe'); " +
						"  for(var i = 0; i < (frames ? frames.length : 0); ++i) { " +
						"    try { " +
						"      str += concatVisibleTextNode(frames[i].contentWindow.document.getElementsByTagName('body')[0], 0); " +
						"    } catch(e) { " +
						"      alert(e); " +
						"    } " +
						"  } " +
						"  return str; " +
						"}" +
					new JsDownloadHandler(2).buildScript("'text': concatAllVisibleTextNode()") + ";" +
					"})();";

	public Runnable pendingTask;

	public Runnable pendingAction;

	/**
	 * Set once by doClose and never cleared here. activate and doClose return early while it is
	 * set, so a tab is torn down only once.
	 */
	public boolean closing;

	/**
	 * When true, requestClose asks for confirmation before closing. setLocked keeps the badges of
	 * both views in step with it.
	 */
	public boolean locked;

	/**
	 * Lives under the app's files directory as tab-state/ followed by the GUID. Both constructors
	 * derive it only after the GUID is settled.
	 */
	public final File stateFile;

	/**
	 * Its target is the owning TabGroup, which getManager and doClose cast it to.
	 */
	public TabDelegate manager;

	/**
	 * Holds the page state. Its holder is null when there is no live page, and most methods check
	 * that first.
	 */
	public WebViewHolder controller;

	public Bitmap favicon;

	/**
	 * Tab-bar entry, null until addToViews runs. refreshButtons and refreshTitle do nothing while
	 * it is null.
	 */
	public TabProgressController viewHolder;

	/**
	 * Toolbar entry made by createToolbar. It may stay null, which setLocked and refreshTitle
	 * allow for.
	 */
	public TabView toolbarHolder;

	/**
	 * Made by addToViews at the same index as the tab-bar entry. activate uses it without a null
	 * check, so both the old and the new tab need addToViews to have run first.
	 */
	public ImageView stateIcon;

	public final ElementCollector listener;

	/**
	 * Names the state file and keys the history entry that doClose queues.
	 */
	public String guid;

	/**
	 * Favicon size is the mean of the width and height dimensions, for example 16 and 20 px give
	 * 18. The margin is 2 plus the mean of two other dimensions.
	 */
	static
	{
		faviconSize = (AppUtils.getDimensionPixelSize(R.dimen.faviconWidth) + AppUtils.getDimensionPixelSize(R.dimen.faviconHeight)) / 2;
		faviconMargin = 2 + (AppUtils.getDimensionPixelSize(R.dimen.activateTextMatchLowerBound) + AppUtils.getDimensionPixelSize(R.dimen.activateTextMatchUpperBound)) / 2;
	}

	public static final int faviconSize, faviconMargin;

	/**
	 * Builds a tab with a known GUID, inserts it at index, and only then calls loadLazily, so the
	 * tab already sits in its group when loading starts. A null userAgent leaves the URL rule null
	 * and the silent flag unused.
	 */
	public Tab (TabDelegate manager, int index, String guid, String url, int themeColor,
			String userAgent, boolean userAgentSilent)
	{
		this.locked = false;
		this.closing = false;
		this.manager = manager;
		this.listener = new ElementCollector(this);
		this.guid = guid;
		this.stateFile = new File(AppUtils.context.getFilesDir(), "tab-state/" + guid);
		UrlRule urlRule = null;
		if (userAgent != null) urlRule = UrlRule.createUrlRule(userAgent, userAgentSilent);
		this.controller = new WebViewHolder(new TabDelegate(this), url, null, themeColor, urlRule);
		this.manager.insertTab(index, this, null);
		this.controller.loadLazily();
	}

	/** Creates a tab from a saved tab session, or as a child of the given parent tab. */
	public Tab (TabDelegate manager, int index, JsonObject src, Tab parent)
	{
		this.manager = manager;
		this.listener = new ElementCollector(this);
		String url = null, name = null;
		int themeColor = 0;
		// With a null src every saved field keeps its default: no GUID, unlocked, null URL and
		// name, and theme color 0.
		if (src != null)
		{
			this.guid = AnimUtils.getString(src, "GUID", null);
			this.locked = AnimUtils.getBoolean(src, "LOCKED", false);
			url = AnimUtils.getString(src, "URL", null);
			name = AnimUtils.getString(src, "NAME", null);
			themeColor = AnimUtils.getInt(src, "THEME_COLOR", 0);
		}
		// A missing or empty GUID is replaced by a fresh random UUID in upper case, so every tab
		// gets a state file name.
		if (TextUtils.isEmpty(this.guid)) this.guid = UUID.randomUUID().toString().toUpperCase();
		this.stateFile = new File(AppUtils.context.getFilesDir(), "tab-state/" + guid);
		// A child tab ignores any saved user agent and hands the parent's controller to its
		// WebViewHolder. A top-level tab builds a UrlRule only when USER_AGENT is present.
		if (parent == null)
		{
			String userAgent = AnimUtils.getString(src, "USER_AGENT", null);
			boolean silentUserAgent = AnimUtils.getBoolean(src, "USER_AGENT_SILENT", false);
			UrlRule urlRule = null;
			if (userAgent != null) urlRule = UrlRule.createUrlRule(userAgent, silentUserAgent);
			this.controller = new WebViewHolder(new TabDelegate(this), url, name, themeColor, urlRule);
		}
		else this.controller = new WebViewHolder(new TabDelegate(this), url, name, themeColor, parent.controller);
		// Unlike the other constructor, this one does not call loadLazily; activate does that when
		// the tab is selected.
		this.manager.insertTab(index, this, null);
	}

	/**
	 * Opens the URL through a chooser. For web URLs the chooser also offers the
	 * browsers that are not default handlers of the URL, and the YouTube app for YouTube pages.
	 */
	public static void openExternally (String url)
	{
		Uri uri = Uri.parse(url);
		// Nothing opens when parsing gives no Uri.
		if (uri == null) return;
		Intent intent = new Intent("android.intent.action.VIEW", uri);
		intent.setFlags(268435456);
		Intent chooser = Intent.createChooser(intent, AppUtils.context.getString(R.string.open_with));
		int index = 0;
		// Set to false so the chooser stays visible even when a single app matches.
		chooser.putExtra("android.intent.extra.AUTO_LAUNCH_SINGLE_CHOICE", false);
		// Alternates are added only from API 23 on and only for http and https URLs. Other schemes
		// get the plain chooser.
		if (Build.VERSION.SDK_INT >= 23)
		{
			String scheme = uri.getScheme();
			if (TextUtils.equals(scheme, "http") || TextUtils.equals(scheme, "https"))
			{
				PackageManager packageManager = AppUtils.context.getPackageManager();
				// A fixed web address is resolved to list every installed browser regardless of
				// this URL, while the first query lists the URL's own handlers.
				Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.example.com/"));
				List<ResolveInfo> handlers = packageManager.queryIntentActivities(intent, 65536);
				List<ResolveInfo> browsers = packageManager.queryIntentActivities(browserIntent, 131072);
				// drop the browsers that already handle the URL
				for (int i = browsers.size() - 1; i >= 0; i--)
				{
					ResolveInfo browser = browsers.get(i);
					for (int j = 0; j < handlers.size(); j++)
					{
						ResolveInfo handler = handlers.get(j);
						if (TextUtils.equals(browser.activityInfo.packageName, handler.activityInfo.packageName)
								&& TextUtils.equals(browser.activityInfo.name, handler.activityInfo.name))
						{
							browsers.remove(i);
						}
					}
				}
				ArrayList<Intent> alternates = new ArrayList<>();
				if (browsers.size() > 0)
				{
					for (int i = 0; i < browsers.size(); i++)
					{
						ResolveInfo browser = browsers.get(i);
						// This app's own activities are left out of the alternates.
						if (!TextUtils.equals(browser.activityInfo.packageName, AppUtils.context.getPackageName()))
						{
							Intent alternate = new Intent("android.intent.action.VIEW", Uri.parse(url));
							ActivityInfo activityInfo = browser.activityInfo;
							alternate.setClassName(activityInfo.packageName, activityInfo.name);
							alternate.setFlags(268435456);
							alternates.add(alternate);
						}
					}
				}
				// The YouTube app intent is added only when no alternate already targets the
				// YouTube package and some activity resolves the converted URI.
				if (url != null && url.contains("youtube.com"))
				{
					String appUrl = UrlRule.youtubeVideoUri(url);
					if (!TextUtils.isEmpty(appUrl))
					{
						while (true)
						{
							// Reaching the end of the list means no alternate had the YouTube
							// component.
							if (index >= alternates.size())
							{
								Intent appIntent = new Intent("android.intent.action.VIEW", Uri.parse(appUrl));
								List<ResolveInfo> apps = packageManager.queryIntentActivities(appIntent, 131072);
								if (apps != null && apps.size() > 0)
								{
									alternates.add(appIntent);
								}
								break;
							}
							ComponentName component = alternates.get(index).getComponent();
							if (component != null
									&& TextUtils.equals(component.getPackageName(), "com.google.android.youtube"))
							{
								break;
							}
							index++;
						}
					}
				}
				// With no alternates the extra is left unset.
				if (alternates.size() > 0)
				{
					Parcelable[] parcelables = new Parcelable[alternates.size()];
					alternates.toArray(parcelables);
					chooser.putExtra("android.intent.extra.ALTERNATE_INTENTS", parcelables);
				}
			}
		}
		navigator.currentActivity().startActivity(chooser);
	}

	/** Changes the button states. */
	public void refreshButtons ()
	{
		// Without a tab-bar entry there is nothing to update. Otherwise the overlay gets the
		// group's color and whether this tab is current.
		TabProgressController viewHolder = this.viewHolder;
		if (viewHolder == null) return;
		boolean current = this.isCurrent();
		int color = this.getManager().getColor();
		viewHolder.tabView.showOverlay(color, current);
	}

	/** Activates this tab. */
	public void activate ()
	{
		// Closing tabs and the already-current tab are left alone.
		if (this.closing) return;
		if (this.isCurrent()) return;
		// Read before selectTab. That tab gets the normal state icon, and this tab gets
		// tab_state_bg.
		Tab current = this.getManager().owner.tabManager.getCurrentTab();
		this.manager.selectTab(this);
		if (current != null)
		{
			current.controller.updateVisibility();
			current.refreshButtons();
			current.stateIcon.setImageResource(R.drawable.tab_state_normal);
		}
		this.stateIcon.setImageResource(R.drawable.tab_state_bg);
		// Tabs built by the saved-session constructor get their first loadLazily call here, before
		// the tab is shown.
		this.controller.loadLazily();
		this.controller.updateVisibility();
		this.refreshButtons();
	}

	public boolean canGoBack ()
	{
		// True only with a live page: either its web view has a back entry, or the tab is archived
		// and its saved history can go back. With no live page it is false.
		return controller.holder != null
				&& (controller.holder.webView.canGoBack()
				|| controller.archived && controller.hasSavedState() && controller.savedState.canGoBack());
	}

	public boolean canGoForward ()
	{
		return controller.holder != null
				&& (controller.holder.webView.canGoForward()
				|| controller.archived && controller.hasSavedState() && controller.savedState.canGoForward());
	}

	public void requestClose ()
	{
		// For a locked tab, the positive button hands off to TabDialogListener with code 0 and the
		// negative button only dismisses. An unlocked tab closes at once with sync set.
		if (locked)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(Tab.navigator.currentActivity());
			builder.setTitle(android.R.string.dialog_alert_title);
			builder.setMessage(R.string.tabLockedConfirmation);
			builder.setPositiveButton(android.R.string.yes, new TabDialogListener(0, this));
			builder.setNegativeButton(android.R.string.no, null);
			builder.show();
		}
		else doClose(true);
	}

	/** Discards resources and throws this tab away. */
	public void doClose (boolean sync)
	{
		// The flag makes a second call a no-op and blocks activate from then on.
		if (this.closing) return;
		this.closing = true;
		TabPage frame = this.controller.holder;
		// The theme color comes from the live page if there is one, otherwise from the stored
		// value, and is read before destroyWebView runs.
		int themeColor = frame == null ? this.controller.themeColor : frame.backgroundColor;
		this.controller.destroyWebView(false);

		String url = this.controller.url;
		UrlRule rule = this.controller.entry;
		String userAgent = rule == null ? null : rule.getUserAgent();
		// False when there is no rule; otherwise the rule's Boolean is unboxed.
		boolean enabled = this.controller.entry == null ? false : this.controller.entry.enabled.booleanValue();
		TabGroup group = (TabGroup) this.manager.target;
		// The tab leaves its group before the history entry is queued, and sync is passed through.
		TabGroup.removeTab(group, this, sync);
		TabManager host = group.owner.tabManager;
		// url must be non-null. An empty URL queues no history entry.
		if (url.length() > 0)
		{
			HistoryStore history = host.tabStore;
			// The entry carries the GUID, URL, theme color, user agent and rule flag, and is
			// posted to the history store's thumbnail cache.
			history.thumbnailCache.post(new HistoryAddTask(history, this.guid, url, themeColor, userAgent, enabled));
		}

		ActivityHolder callback = (ActivityHolder) host.persistence;
		// Runs only with a live activity: the thumbnail gesture is cleared, and the task moves to
		// the back when this was the activity's current tab and the minimize preference is on.
		if (navigator.activity != null)
		{
			MainActivity activity = callback.activity;
			activity.browserLayout.contents.thumbGesture.clear();
			if (this == activity.currentTab && PreferenceHolder.preferences.minimizeWhenIntentTabClosed.getValue())
			{
				activity.moveTaskToBack(true);
			}
		}

		// With sync, the current group picks its active tab again now that this one is gone.
		if (sync)
		{
			TabGroup current = host.currentGroup;
			if (current != null) current.selectActiveTab();
		}
	}

	public ActivityRegistry fetchSiteIcon ()
	{
		// A blank tab gets null immediately. Otherwise the result arrives later from a bookmark
		// database query with mode 3 through ResultDispatcher, so callers must wait on the
		// returned registry.
		final ActivityRegistry result = new ActivityRegistry(11);
		if (this.isBlank()) result.deliver(null);
		else
		{
			BookmarkDatabase database = BookmarkDatabaseHolder.database;
			database.taskQueue.submit(new ElementQueryTask(database, this.controller.url, 3))
					.then(new ResultDispatcher(this, 1, result));
		}
		return result;
	}

	/** Returns tab manager. */
	public TabGroup getManager ()
	{
		return (TabGroup) this.manager.target;
	}

	/** Gets page title. */
	public String getTitle ()
	{
		if (this.isBlank()) return AppUtils.context.getString(R.string.blank);
		String title = this.controller.title;
		return TextUtils.isEmpty(title) ? this.controller.url.replaceFirst("^https?:/+", "") : title;
	}

	/** Gets the page URL. */
	public String getUrl ()
	{
		return this.controller.url;
	}

	public void loadHomePage ()
	{
		AppPreferences preferences = PreferenceHolder.preferences;
		// The setting defaults to TAB_MOST_VISITED, and then nothing is loaded. Any other value
		// loads the home URL with no referer.
		if (!"TAB_MOST_VISITED".equals(preferences.prefs.getString("TAB_NEW_TAB_TYPE", "TAB_MOST_VISITED")))
		{
			loadUrl(preferences.tabHomeUrl.getValue(), null);
		}
	}

	public void loadUrl (String url, String referer)
	{
		controller.loadUrl(url, referer);
	}

	/** Creates the toolbar entry of this tab. */
	public void createToolbar (LinearLayout contentBar, int index)
	{
		this.toolbarHolder =
				new TabView(this, this.locked, this.controller.archived, this.favicon, contentBar, index);
		// With the tab-type title setting off, the entry gets no icon.
		if (!PreferenceHolder.preferences.titleTypeTab.getValue()) return;
		Bitmap icon = null;
		if (this.controller.holder != null) icon = this.controller.holder.webView.getFavicon();
		// A zero-size favicon counts as none.
		if (icon != null && (icon.getWidth() <= 0 || icon.getHeight() <= 0)) icon = null;
		// With no icon, a tab that must be restored or is archived loads its favicon on the common
		// executor. Otherwise the live icon, possibly null, is shown at once.
		if (icon == null && (this.controller.needsRestore() || this.controller.archived))
		{
			CommonExecutorHolder.EXECUTOR.submitTask(new FaviconLoader(this, 1))
					.then(new TabResultCallback(this, 0));
		}
		else this.toolbarHolder.tabHolder.setThumbnail(icon, this.toolbarHolder.tab.isBlank());
	}

	public void addToViews (int index, LinearLayout tabBar, LinearLayout stateBar, boolean animated)
	{
		this.viewHolder = new TabProgressController(this.getManager().owner.tabManager.persistence, this);
		// The scrim marks a tab whose page still has to be restored.
		this.viewHolder.tabView.showScrim(this.controller.needsRestore());
		String title = this.getTitle();
		TextView titleView = this.viewHolder.tabView.titleView;
		if (titleView != null) titleView.setText(title);
		// The favicon load and the thumbnail lookup run asynchronously, and their results come
		// back through TabResultCallback codes 2 and 3.
		CommonExecutorHolder.EXECUTOR.submitTask(new FaviconLoader(this, 0))
				.then(new TabResultCallback(this, 2));
		this.refreshButtons();
		final ThumbnailCache cache = CacheHolder.cache;
		final String c = this.controller.url;
		cache.worker.submit(new DbFileTask(cache, 12, c))
				.then(new TabResultCallback(this, 3));
		View container = this.viewHolder.tabView.root;
		// The tab-bar entry and the state icon are inserted at the same index so the two bars stay
		// aligned.
		tabBar.addView(container, index);
		if (animated)
		{
			container.startAnimation(AnimationUtils.loadAnimation(AppUtils.context, R.anim.tab_appear));
		}
		this.stateIcon = new ImageView(AppUtils.context);
		this.stateIcon.setImageResource(R.drawable.tab_state_normal);
		stateBar.addView(this.stateIcon, index);
		// Reapplies the lock so the new entry shows the right badge.
		this.setLocked(this.locked);
	}

	public boolean isCurrent ()
	{
		TabGroup manager = this.getManager();
		// The tab must be its group's active tab, and the group must be the current one.
		return manager.owner.tabManager.currentGroup == manager && manager.activeTab == this;
	}

	public boolean isBlank ()
	{
		// Blank means no live page and nothing saved to restore. getTitle and fetchSiteIcon treat
		// such tabs specially.
		return this.controller.holder == null && !this.controller.needsRestore();
	}

	public boolean isReady ()
	{
		// Without a live page the tab counts as ready.
		return this.controller.holder == null || this.controller.holder.webView.scrolledToEdge;
	}

	/** Returns true if the page is scrolled to its left edge. */
	public boolean isAtTop ()
	{
		// Both edge checks use the horizontal offset and return true when there is no live page.
		return this.controller.holder == null || this.controller.holder.webView.getScrollX() <= 0;
	}

	/** Returns true if the page is scrolled to its right edge. */
	public boolean isAtBottom ()
	{
		return this.controller.holder == null || this.controller.holder.webView.getScrollX() >= this.controller.holder.webView.maxHorizontalScrollOffset();
	}

	/** Scrolls down by a page, or to the end. **/
	public void scrollToEnd (boolean isEnd)
	{
		// Acts only on a live page. A page step is the view height, and scrolling to the end keeps
		// the current horizontal offset.
		if (this.controller.holder == null) return;
		final TabWebView webView = this.controller.holder.webView;
		webView.getScrollY();
		if (isEnd) webView.scrollTo(webView.getScrollX(), webView.maxVerticalScrollOffset());
		else webView.scrollBy(0, webView.getHeight());
		webView.getScrollY();
	}

	/** Scrolls up by a page, or to the top. **/
	public void scrollToTop (boolean isTop)
	{
		if (this.controller.holder == null) return;
		final View webView = this.controller.holder.webView;
		webView.getScrollY();
		// Going to the top keeps the horizontal offset; otherwise it scrolls up by one view
		// height.
		if (isTop) webView.scrollTo(webView.getScrollX(), 0);
		else webView.scrollBy(0, -webView.getHeight());
		webView.getScrollY();
	}

	public void setLocked (boolean locked)
	{
		this.locked = locked;
		// Either view may not exist yet. The badge also reflects whether the tab is archived.
		if (this.viewHolder != null)
		{
			this.viewHolder.tabView.updateBadge(locked, this.controller.archived);
		}
		if (this.toolbarHolder != null)
		{
			this.toolbarHolder.tabHolder.updateBadge(locked, this.controller.archived);
		}
	}

	public static WebSettings.LayoutAlgorithm layoutAlgorithm (boolean useTextFullZoom)
	{
		// Text autosizing needs KitKat or later, so older versions fall back to narrow columns.
		// With the option off the layout is normal.
		if (useTextFullZoom)
		{
			if (CommonUtils.isKitKatOrLater()) return WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING;
			else return WebSettings.LayoutAlgorithm.NARROW_COLUMNS;
		}
		return WebSettings.LayoutAlgorithm.NORMAL;
	}

	public static void refreshTitle (Tab tab)
	{
		// Updates the tab-bar title, and the toolbar title when that entry exists. Nothing happens
		// before addToViews.
		TabProgressController viewHolder = tab.viewHolder;
		if (viewHolder == null) return;
		String title = tab.getTitle();
		TextView titleView = viewHolder.tabView.titleView;
		if (titleView != null) titleView.setText(title);
		TabView toolbarHolder = tab.toolbarHolder;
		if (toolbarHolder != null)
		{
			String toolbarTitle = tab.getTitle();
			TextView toolbarTitleView = toolbarHolder.tabHolder.titleView;
			if (toolbarTitleView != null) toolbarTitleView.setText(toolbarTitle);
		}
	}

	public void goBack ()
	{
		if (this.controller.holder == null) return;
		// The live history is used first. Only when it has no back entry, and the tab is archived
		// with saved history that can go back, is the page reloaded before stepping back, since
		// the saved history is then the only one with an earlier entry.
		if (this.controller.holder.webView.canGoBack() == false)
		{
			if (this.controller.archived && this.controller.hasSavedState() && this.controller.savedState.canGoBack())
			{
				this.controller.reloadPage(false);
				this.controller.holder.webView.goBack();
				// After the step the owner's state is refreshed and a refresh is scheduled.
				this.controller.owner.refreshState(true);
				this.controller.scheduleRefresh();
			}
		}
		else this.controller.holder.webView.goBack();
	}

	public void goForward ()
	{
		if (this.controller.holder == null) return;
		if (this.controller.holder.webView.canGoForward() == false)
		{
			// Mirrors goBack, using the saved history's forward entry when the live web view has
			// none.
			if (this.controller.archived && this.controller.hasSavedState() && this.controller.savedState.canGoForward())
			{
				this.controller.reloadPage(false);
				this.controller.holder.webView.goForward();
				this.controller.owner.refreshState(true);
				this.controller.scheduleRefresh();
			}
		}
		else this.controller.holder.webView.goForward();
	}

	/** Creates a new tab as a child of this tab and load the specified URL. */
	public Tab createChildTab (String url)
	{
		// The child goes right after this tab. If this tab is missing from the group, indexOf
		// gives -1 and the child lands at index 0. The parent's URL is sent as referer, and an
		// empty URL leaves the child unloaded.
		Tab newTab = new Tab(manager, this.getManager().tabs.indexOf(this) + 1, null, this);
		if (!TextUtils.isEmpty(url)) newTab.loadUrl(url, this.controller.url);
		return newTab;
	}

}
