/*
 * Fetches suggestion strings for a query from a service chosen by the current search engine, and
 * lays them out as rows of tappable labels. fetchSuggestions does blocking HTTP, so it has to run
 * off the UI thread. showSuggestions builds views, and when the anchor has no width yet it posts a
 * DeferredShowRunnable with the same arguments to the anchor. The constructor's views are used
 * together: anchor sets the width budget, container holds rows and dividers, and box is hidden
 * when nothing is shown.
 */
package app.search2;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.websearch.WebSearchActivity;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util2.AppUtils;
import app.util2.CommonExecutorHolder;
import app.util2.CommonUtils;
import app.util2.HttpResponse;

import app.settings.AppNavigator;


import deferred.DeferredShowRunnable;

import actionable.LongClickHandler;

import anim.AnimUtils;

import app.http.HttpGetRequest;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import com.google.gson.JsonParser;

import app.bookmark.ActionClickListener;

import app.pass.sync.ActionRunnable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class SuggestionLoader {
	public static final AppNavigator config = AppNavigator.INSTANCE;

	public final WebSearchActivity activity;
	public final View box;
	public final LinearLayout container;
	public final View anchor;

	public SuggestionLoader(WebSearchActivity activity, View box, LinearLayout container, View anchor) {
		this.activity = activity;
		this.box = box;
		this.container = container;
		this.anchor = anchor;
		// Queues a task with code 12 for this loader on the shared executor as soon as the loader
		// is constructed.
		CommonExecutorHolder.EXECUTOR.execute(new ActionRunnable(12, this));
	}

	/**
	 * Picks the source from the current engine: the default engine and one other template use the
	 * plain-text service named by the search_suggest_url setting, the DuckDuckGo template uses its
	 * JSON list, and any other engine uses the Google toolbar XML. Every failure gives an empty or partial list, never null.
	 */
	public static ArrayList fetchSuggestions(SuggestionLoader loader, String query) {
		SearchEngineRegistry engines = EngineHolder.engines;
		ArrayList list;
		if (engines.findEngine(false).iconRes != R.drawable.icon_se_default
				&& !engines.findEngine(false).url.equals("https://search.yahoo.co.jp/search?ei=UTF-8&fr=slm-and&p=%1$s")) {
			boolean isDuckDuckGo = engines.findEngine(false).url.equals("https://duckduckgo.com/?q=%1$s");
			JsonArray json = null;
			if (isDuckDuckGo) {
				String url;
				try {
					// The query is trimmed and UTF-8 encoded before being appended, and the JSON
					// reply is read as text first.
					url = "https://ac.duckduckgo.com/ac/?q=" + URLEncoder.encode(query.trim(), "UTF-8") + "&type=list";
				} catch (UnsupportedEncodingException e) {
					return new ArrayList<>();
				}
				String body = AnimUtils.execute(new HttpGetRequest(url, 0), AppUtils.getUserAgent()).readBody();
				try {
					JsonElement value;
					if (body == null) {
						value = null;
					} else {
						value = JsonParser.parseReader(new StringReader(body));
					}
					// Only a top-level JSON array is used; a null body, another JSON shape or a
					// parse exception leaves json null and the list empty.
					if (value instanceof JsonArray) {
						json = (JsonArray) value;
					}
				} catch (Exception e) {
					// a malformed response yields no suggestions
				}
				list = new ArrayList<>();
				if (json != null) {
					collectStrings(list, json);
				}
			} else {
				String url;
				try {
					url = "https://www.google.com/complete/search?output=toolbar&q="
							+ URLEncoder.encode(query.trim(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					return new ArrayList<>();
				}
				// the app's own token is stripped from the user agent for this request
				String userAgent = AppUtils.getUserAgent().replaceFirst(" Sleipnir/[^ /]+", "");
				HttpResponse response = AnimUtils.execute(new HttpGetRequest(url, 0), userAgent);
				XmlPullParser parser;
				// A response that already carries an error message is not parsed and yields an
				// empty list; a setInput failure is recorded on the response and gives the same
				// result.
				if (response.errorMessage == null) {
					parser = Xml.newPullParser();
					try {
						parser.setInput(response.stream, response.charset);
					} catch (XmlPullParserException e) {
						response.setError(e.getLocalizedMessage());
						parser = null;
					}
				} else {
					parser = null;
				}
				list = new ArrayList<>();
				if (parser != null) {
					try {
						// Pull events are read until END_DOCUMENT. Each suggestion start tag adds
						// its non-empty data attribute, so <suggestion data="cats"/> adds "cats",
						// and all other tags are skipped.
						while (true) {
							int event = parser.next();
							if (event == XmlPullParser.END_DOCUMENT) {
								return list;
							}
							if (event != XmlPullParser.START_TAG || !"suggestion".equals(parser.getName())) {
								continue;
							}
							String data = parser.getAttributeValue(null, "data");
							if (!TextUtils.isEmpty(data)) {
								list.add(data);
							}
						}
					} catch (XmlPullParserException | IOException e) {
						// keep what was read so far
					}
				}
			}
		} else {
			String url;
			try {
				url = AppUtils.context.getString(R.string.search_suggest_url)
						+ URLEncoder.encode(query.trim(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				return new ArrayList<>();
			}
			String body = AnimUtils.execute(new HttpGetRequest(url, 0), AppUtils.getUserAgent()).readBody();
			if (body == null) {
				list = new ArrayList<>();
			} else {
				// The reply is plain text with one suggestion per line. split drops trailing empty
				// strings, so "a\nb\n" gives [a, b], and the copy makes the list mutable.
				list = new ArrayList<>(Arrays.asList(body.split("\n")));
			}
		}
		return list;
	}

	/**
	 * Builds rows of labels that each fit the anchor's inner width, badges the first
	 * highlightCount entries, stops after three rows, and hides box when no row was added.
	 */
	public static void showSuggestions(SuggestionLoader loader, ArrayList list, int highlightCount, EditText text) {
		View anchor = loader.anchor;
		if (anchor.getWidth() > 0) {
			LinearLayout container = loader.container;
			container.removeAllViews();
			// Width budget example: an anchor 1080 px wide with 16 px side paddings, a box with 8
			// px sides and an unpadded container give 1080 - 32 - 16 = 1032.
			int anchorWidth = anchor.getWidth() - anchor.getPaddingLeft() - anchor.getPaddingRight();
			View box = loader.box;
			int maxRowWidth = anchorWidth - box.getPaddingLeft() - box.getPaddingRight()
					- container.getPaddingLeft() - container.getPaddingRight();
			LinearLayout row = null;
			int rowWidth = 0;
			for (String suggestion : (ArrayList<String>) list) {
				// The pre-decrement highlights exactly the first highlightCount entries. With 2
				// the counter goes 1, 0, -1, so only entries one and two get the badge; with 0 or
				// less none do.
				boolean highlighted = --highlightCount >= 0;
				WebSearchActivity activity = loader.activity;
				TextView label = new TextView(activity);
				label.setTextSize(14.0F);
				label.setTextColor(AppUtils.getColor(R.color.label_text));
				label.setBackgroundResource(R.drawable.btn_light);
				label.setText(suggestion);
				label.setSingleLine(true);
				// 17 is Gravity.CENTER.
				label.setGravity(17);
				label.setPadding(AppUtils.dpToPx(16), AppUtils.dpToPx(16), AppUtils.dpToPx(16), AppUtils.dpToPx(16));
				View item;
				if (highlighted) {
					// highlighted entries get a badge icon in the top right corner
					FrameLayout frame = new FrameLayout(activity);
					item = frame;
					frame.addView(label, AnimUtils.matchParent());
					Drawable drawable = AppUtils.getTintedDrawable(R.drawable.ic_suggestion_badge, R.color.suggestion_badge);
					ImageView badge = new ImageView(activity);
					badge.setImageDrawable(drawable);
					badge.setClickable(false);
					badge.setFocusable(false);
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
					params.gravity = 53;
					frame.addView(badge, params);
				} else {
					item = label;
				}
				label.setOnClickListener(new ActionClickListener(loader, text, suggestion, 6));
				label.setOnLongClickListener(new LongClickHandler(loader, 5, suggestion));
				// measure(0, 0) uses UNSPECIFIED specs, so the item reports its natural width
				// before it is attached.
				item.measure(0, 0);
				int dividerWidth = AppUtils.dpToPx(1);
				// rowWidth adds the item and a 1 dp divider to the current row. A row at 400 px
				// plus a 300 px item and a 3 px divider reaches 703, which starts a new row if the
				// budget is 700.
				rowWidth = item.getMeasuredWidth() + dividerWidth + rowWidth;
				int dividerColor = R.color.suggestion_divider;
				// The first item always starts a row, because row is still null.
				if (row != null && rowWidth <= maxRowWidth) {
					View divider = new View(AppUtils.context);
					// uiMode & 0x30 equal to 32 means night mode, which switches the divider to
					// the night colour.
					if ((container.getContext().getResources().getConfiguration().uiMode & 0x30) == 32) {
						dividerColor = R.color.suggestion_divider_night;
					}
					divider.setBackgroundColor(AppUtils.getColor(dividerColor));
					row.addView(divider, AppUtils.dpToPx(1), -1);
				} else {
					// at most three rows of suggestions
					if ((container.getChildCount() + 1) / 2 >= 3) {
						break;
					}
					if (container.getChildCount() > 0) {
						View divider = new View(AppUtils.context);
						if ((container.getContext().getResources().getConfiguration().uiMode & 0x30) == 32) {
							dividerColor = R.color.suggestion_divider_night;
						}
						divider.setBackgroundColor(AppUtils.getColor(dividerColor));
						container.addView(divider, -1, AppUtils.dpToPx(1));
					}
					row = new LinearLayout(AppUtils.context);
					row.setOrientation(0);
					container.addView(row, AnimUtils.createLayoutParams());
					// A new row restarts the width count from this item alone, without a divider.
					rowWidth = item.getMeasuredWidth();
				}
				float weight = item.getMeasuredWidth();
				// Zero width with the measured width as weight lets the items share the row in
				// proportion to their natural widths and fill it.
				row.addView(item, new LinearLayout.LayoutParams(0, -2, weight));
			}
			// An empty list adds no row, so box becomes GONE.
			box.setVisibility(container.getChildCount() == 0 ? View.GONE : View.VISIBLE);
			return;
		}
		// not laid out yet: retry once the anchor has a width
		anchor.post(new DeferredShowRunnable(loader, list, highlightCount, text));
	}

	/**
	 * Walks array depth first, recursing into nested arrays and adding each other element's string
	 * from AnimUtils.getString unless it is null or empty. So ["a", ["b", "c"]] adds a, b, c in
	 * that order.
	 */
	public static void collectStrings(ArrayList list, JsonArray array) {
		int i = 0;
		while (true) {
			List values = array.asList();
			if (i >= values.size()) {
				return;
			}
			int size = values.size();
			JsonArray nested = null;
			JsonElement value;
			if (size <= i) {
				value = null;
			} else {
				value = (JsonElement) values.get(i);
			}
			if (value instanceof JsonArray) {
				nested = (JsonArray) value;
			}
			if (nested == null) {
				String s = AnimUtils.getString(array, i);
				if (!TextUtils.isEmpty(s)) {
					list.add(s);
				}
			} else {
				collectStrings(list, nested);
			}
			i++;
		}
	}
}
