package dialog;

import android.view.View;
import android.widget.TextView;

import app.feed.FeedStore;
import app.feed.FeedStoreHolder;
import app.feed.NewsSource;
import app.ui.compat.RunnableDispatcher;
import base.BaseDialog;
import com.seldetra.sleipnir.tab.TabManager;

/**
 * Click on a feed row (kind 4): the article opens in the current blank tab (or a new one), the
 * visit is recorded and the title takes the visited colour. Nothing happens while the panel host
 * is being moved.
 */
public final class SpeedDialClickListener implements View.OnClickListener {
    public final NewsSource source;
    public final BaseDialog host;
    public final String url;
    public final TextView titleView;
    public final int kind;

    public SpeedDialClickListener(NewsSource source, BaseDialog host, String url, TextView titleView, int kind) {
        this.source = source;
        this.host = host;
        this.url = url;
        this.titleView = titleView;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (host.hasMoved()) {
            return;
        }
        TabManager.instance.openUrlInCurrentOrNew(url);
        FeedStore feedStore = FeedStoreHolder.store;
        feedStore.visitedCache.post(new RunnableDispatcher(feedStore, 21, url));
        titleView.setTextColor(-9369231);
    }
}
