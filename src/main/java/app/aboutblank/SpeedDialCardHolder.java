/*
 * Shows one news source's entries as a card on the start page. The constructor builds a card
 * holding a vertical content layout whose child 0 is a 56dp icon strip. onPageSelected finds the
 * source in the adapter's JSON data by its sourceId and fills the rows below the strip. Rows and
 * dividers from an earlier bind are reused when present and created when missing, and any left
 * over are hidden, so a recycled holder shows only the current source. Icon, favicon and
 * visitedCache lookups run as submitted tasks whose callbacks update the views later.
 */
package app.aboutblank;

import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldetra.sleipnir.R;

import actionable.DbFileTask;
import app.autofill.ExtraWriter;
import base.BaseDialog;
import app.bookmark.ActionClickListener;
import app.feed.FeedStoreHolder;
import app.feed.IconLoadTask;
import app.feed.ImageLoadCallback;
import app.feed.NewsSource;
import app.feed.TabLongClickListener;
import app.feed.TopicLongClickListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import anim.AnimUtils;
import app.settings.AppNavigator;
import app.settings.PreferenceHolder;
import app.ui.compat.ActivityRegistry;
import app.util2.AppUtils;
import app.util2.CommonExecutorHolder;
import app.util2.ResultHandler;
import app.util2.ViewUtils;

import dialog.SpeedDialClickListener;

import java.util.HashSet;

public final class SpeedDialCardHolder extends LinearPage {

    public final StartPageAdapter adapter;
    public final LinearLayout content = new LinearLayout(AppUtils.context);
    public final FrameLayout iconContainer = new FrameLayout(AppUtils.context);
    public final ImageView iconView = new ImageView(AppUtils.context);

    public SpeedDialCardHolder(final StartPageAdapter adapter) {
        this.adapter = adapter;

        final MeasuredCardView card = new MeasuredCardView(AppUtils.context);
        card.setPreventCornerOverlap(false);
        AnimUtils.createLayoutParams();
        final ViewGroup container = this.container;
        final LinearLayout.LayoutParams cardLayoutParams = AnimUtils.createLayoutParams();
        AnimUtils.setMargins(cardLayoutParams, 16, 4, 16, 4);
        container.addView(card, cardLayoutParams);

        this.content.setOrientation(LinearLayout.VERTICAL);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the content fills the card's width and
        // wraps its height.
        card.addView(this.content, -1, -2);

        ViewUtils.setPaddingDp(this.iconContainer, 16, 0, 0, 0);
        // The strip must be added first, because onPageSelected treats it as child 0 and starts
        // row indexing at 1.
        this.content.addView(this.iconContainer, -1, AppUtils.dpToPx(56));

        this.iconContainer.addView(this.iconView, AnimUtils.layoutParams(Gravity.CENTER_VERTICAL | Gravity.LEFT));
    }

    @Override
    public final void onPageSelected(final int position) {
        final StartPageAdapter adapter = this.adapter;
        final NewsSource newsSource = adapter.items.get(position - 1); // minus one for the header

        final ViewGroup content = this.content;
        final View iconContainer = this.iconContainer;
        final ImageView iconView = this.iconView;

        final boolean darkTheme = adapter.darkTheme;
        final String key = newsSource.sourceId;

        final JsonObject source = AnimUtils.getObject(adapter.data, key);
        final JsonArray entries = AnimUtils.getArray(source, "entries");
        final String url = AnimUtils.getString(source, "url", null);

        iconContainer.setBackgroundColor(newsSource.accentColor);
        final BaseDialog callback = adapter.callback;
        // Without a url the strip gets null listeners, which also clears any listeners left from a
        // previous bind of this recycled holder.
        iconContainer.setOnClickListener(url == null ? null : new ActionClickListener(newsSource, callback, url, 3));
        iconContainer.setOnLongClickListener(url == null ? null : new TabLongClickListener(callback, url));

        // In dark theme the selected icon is used when the source defines one (a non-zero resource
        // id); otherwise the focused icon.
        int iconResId = newsSource.iconFocusedResId;
        if (darkTheme && newsSource.iconSelectedResId != 0) {
            iconResId = newsSource.iconSelectedResId;
        }
        iconView.setImageResource(iconResId);

        // This runner is handed both to the strip icon's ExtraWriter and to every entry's
        // ImageLoadCallback below.
        final ActivityRegistry runner = new ActivityRegistry(17);
        final String favicon = AnimUtils.getString(source, "favicon", null);
        CommonExecutorHolder.EXECUTOR.submitTask(new IconLoadTask(newsSource, favicon, true)).then(new ExtraWriter(newsSource, 5, runner));

        // The row count is capped by the preference: 12 entries with a limit of 8 give at most 8
        // rows, fewer if some are skipped below. A null entries array gives zero rows.
        final int max = Math.min(entries == null ? 0 : entries.size(), PreferenceHolder.preferences.getTopicsMaxEntries());
        int index = 1; // child 0 is the icon container

        // Holds the urls already shown in this bind, so a repeated url is skipped.
        final HashSet<String> loadedUrls = new HashSet<>();
        for (int i = 0; i < max; i++) {
            final JsonObject entry = AnimUtils.getObject(entries, i);
            final String title = AnimUtils.getString(entry, "title", null);
            final String entryUrl = AnimUtils.getString(entry, "url", null);
            final String entryFavicon = AnimUtils.getString(entry, "favicon", null);
            final ActivityRegistry entryRunner = CommonExecutorHolder.EXECUTOR.submitTask(new IconLoadTask(newsSource, entryFavicon, false));
            final AppNavigator navigator = NewsSource.logTag;
            if (title == null || entryUrl == null) {
                AppNavigator.throwIfDebug("");
                continue;
            }
            final Uri uri = Uri.parse(entryUrl);
            final String host = uri.getHost();
            // Skipped entries don't advance index, so they leave no empty row or divider.
            if (host == null || !loadedUrls.add(entryUrl)) { // skip urls without host and duplicates
                continue;
            }
            // Trace: the first shown entry puts its row at child 1 and leaves index at 2; the
            // second puts a divider at child 2 and its row at child 3, leaving index at 4.
            if (index > 1) { // divider before every entry but the first
                final View dividerView = content.getChildAt(index++);
                // getChildAt returns null past the last child. Children are consumed in order, so
                // a new view is appended at exactly the position index just pointed to.
                if (dividerView == null) {
                    final View divider = new View(AppUtils.context);
                    divider.setBackgroundColor(0xFFD5D5D6);
                    content.addView(divider, -1, AppUtils.dpToPx(2));
                } else {
                    dividerView.setVisibility(View.VISIBLE);
                }
            }
            final View view = content.getChildAt(index++);
            final View speedDialView;
            if (view == null) {
                speedDialView = navigator.inflateView(R.layout.drawer_speed_dial_item);
                content.addView(speedDialView, -1, -2);
            } else {
                speedDialView = view;
                speedDialView.setVisibility(View.VISIBLE);
            }

            final TextView titleView = speedDialView.findViewById(R.id.speedDialTitle);
            // The colour is reset because the row may be recycled; the ResultHandler chained below
            // receives this titleView when the visitedCache task completes.
            titleView.setTextColor(Color.BLACK);
            titleView.setText(title);
            FeedStoreHolder.store.visitedCache.submit(new DbFileTask(FeedStoreHolder.store, 7, entryUrl)).then(new ResultHandler(newsSource, 6, titleView));
            final TextView hostView = speedDialView.findViewById(R.id.speedDialHost);
            hostView.setText(host.startsWith("www.") ? host.substring(4) : host);

            final ImageView faviconView = speedDialView.findViewById(R.id.speedDialFavicon);
            // For this one source every row shows the source's bundled icon instead of the entry's
            // favicon.
            if (key.equals("YAHOO_JP_BURST_RANKING")) {
                faviconView.setImageResource(newsSource.iconResId);
            } else {
                // The drawable is cleared first, so a recycled row doesn't show the previous
                // favicon while the new one loads.
                faviconView.setImageDrawable(null);
                entryRunner.then(new ImageLoadCallback(runner, faviconView));
            }
            speedDialView.setOnClickListener(new SpeedDialClickListener(newsSource, callback, entryUrl, titleView, 4));
            speedDialView.setOnLongClickListener(new TopicLongClickListener(callback, entryUrl, titleView));
        }
        // Children from index on are left from a longer earlier bind; GONE keeps them for reuse
        // without taking up space.
        for (int i = index; i < content.getChildCount(); i++) { // hide unused rows
            content.getChildAt(i).setVisibility(View.GONE);
        }
    }
}
