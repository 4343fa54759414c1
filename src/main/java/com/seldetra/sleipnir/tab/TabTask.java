/*
 * Runs one of several tab jobs chosen by kind, with up to two untyped values, first and second,
 * that each case casts to the types it expects. Callers build it with a kind and its payload and
 * run it on CommonExecutorHolder.EXECUTOR or through AnimUtils.post. Some kinds chain: kind 4
 * loads stored history and posts kind 3 to rebuild the last entry as a tab, and kind 8 trims the
 * closedTabs queue and uses kind 5 to destroy each unloaded web view. Kinds 0 to 12 have their own
 * case, and any other value, such as the 13 set by the file constructor, saves a web view's state
 * to a file.
 */
package com.seldetra.sleipnir.tab;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.security.KeyChain;
import android.security.KeyChainException;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import app.settings.PreferenceHolder;
import app.urlrule.UrlRule;
import app.util2.AppUtils;
import app.util2.CommonUtils;
import app.util2.DeferredAction;
import anim.AnimUtils;

import com.seldetra.sleipnir.FilteredImageView;

import java.io.File;
import java.net.URLEncoder;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.HashSet;

public final class TabTask implements Runnable
{
    public final int kind;

    public final Object first;

    public final Object second;

    public TabTask(@NonNull TabWebView webView, @NonNull File historyFile)
    {
        this.kind = 13;
        this.first = webView;
        this.second = historyFile;
    }

    /**
     * Arguments come as second, kind, first; for example, new TabTask(this, 11, alias) stores the
     * callback as second and the alias as first.
     */
    public TabTask(Object second, int kind, Object first)
    {
        this.kind = kind;
        this.second = second;
        this.first = first;
    }

    public final void run()
    {
        switch (this.kind)
        {
            case 0:
            {
                WebViewHolder.CustomWebChromeClient client = (WebViewHolder.CustomWebChromeClient) this.second;

                WebViewHolder holder = client.webViewHolder;

                boolean hadDeferredTask;

                // Whether a deferred task was pending is captured before it is cancelled; it
                // decides below between onTabSwitched (stay in the background) and selecting the new tab.
                Runnable deferredTask = holder.pendingRunnable;

                if (deferredTask != null)
                {
                    holder.holder.cancelRunnable(deferredTask);

                    holder.pendingRunnable = null;

                    hadDeferredTask = true;
                }

                else
                {
                    hadDeferredTask = false;
                }

                WebViewHolder opener = client.webViewHolder;

                // The transport in message.obj gets the child tab's WebView before sendToTarget
                // hands the message back, so the requested window opens in that tab.
                Message message = (Message) this.first;

                Tab newTab = ((Tab) opener.owner.target).createChildTab(null);

                WebViewHolder newHolder = newTab.controller;

                // The child tab's web view is created on demand when its holder has none yet.
                if (newHolder.holder == null) newHolder.createWebView();

                ((WebView.WebViewTransport) message.obj).setWebView(newHolder.holder.webView);

                message.sendToTarget();

                if (hadDeferredTask)
                {
                    WebViewHolder.onTabSwitched(opener);
                }

                else
                {
                    newTab.activate();
                }

                break;
            }

            case 1:
            {
                TabWebViewClient tabWebViewClient = (TabWebViewClient) this.second;

                tabWebViewClient.tab.scheduleRefresh();

                Bitmap bitmap = (Bitmap) this.first;

                // A null bitmap only triggers scheduleRefresh.
                if (bitmap != null)
                {
                    Tab tab = (Tab) tabWebViewClient.tab.owner.target;

                    Runnable pendingTask = tab.pendingTask;

                    if (pendingTask != null)
                    {
                        Tab.navigator.mainHandler.removeCallbacks(pendingTask);

                        tab.pendingTask = null;
                    }

                    TabProgressController viewHolder = tab.viewHolder;

                    if (viewHolder != null)
                    {
                        boolean dimmed = viewHolder.tab.isBlank();

                        viewHolder.tabView.setThumbnail(bitmap, dimmed);
                    }

                    // The bitmap goes to each of the two views that exists, dimmed when the tab
                    // that view points at isBlank.
                    TabView toolbarHolder = tab.toolbarHolder;

                    if (toolbarHolder != null)
                    {
                        boolean dimmed = toolbarHolder.tab.isBlank();

                        toolbarHolder.tabHolder.setThumbnail(bitmap, dimmed);
                    }
                }

                break;
            }

            case 2:
            {
                try
                {
                    // The text in first is URL-encoded as UTF-8 into a share address and opened in
                    // a new, activated tab; any exception, from the cast, the encoding or the
                    // opening, is swallowed.
                    String url = "https://twitter.com/intent/tweet?text=" + URLEncoder.encode((String) this.first, "UTF-8");

                    TabManager.instance.openUrlInNewTab(url).activate();
                }

                catch (Exception ignore) {}

                break;
            }

            case 3:
            {
                // second is the kind 4 task that posted this one, and its first value must be the
                // target TabGroup.
                TabGroup group = (TabGroup) ((TabTask) this.second).first;

                HistoryEntry entry = (HistoryEntry) this.first;

                // The rebuilt tab is inserted after the group's active tab.
                new Tab(group.tabListener, group.activeIndex + 1, entry.url, entry.title, entry.index, entry.extra, entry.restored).activate();

                break;
            }

            case 4:
            {
                HistoryStore historyStore = (HistoryStore) this.second;

                HistoryStore.loadHistory(historyStore);

                // The store must hold an entry after loading, since removeLast is called without a
                // check; the last entry is rebuilt by a kind 3 task posted through AnimUtils.post.
                HistoryEntry entry = (HistoryEntry) historyStore.history.removeLast();

                AnimUtils.post(new TabTask(this, 3, entry));

                break;
            }

            case 5:
            {
                ((WebViewHolder) this.first).destroyWebView(false);

                break;
            }

            case 6:
            {
                // GONE takes the filter view out of layout entirely while the imageFilter
                // preference is off.
                boolean enabled = PreferenceHolder.preferences.imageFilter.getValue();

                ((FilteredImageView) this.first).setVisibility(enabled ? View.VISIBLE : View.GONE);

                break;
            }

            case 7:
            {
                // listFiles gives null when the directory is missing or can't be read, and that
                // case is treated as empty.
                File[] files = ((TabManager) this.second).storageDir.listFiles();

                if (files == null)
                {
                    files = new File[0];
                }

                for (File f : files)
                {
                    // first is the set of files to keep; each match is removed from it and every
                    // other entry is deleted recursively. For example, files a, b and c with a
                    // keep set of {a, c} delete b and leave the set empty.
                    if (!((HashSet<File>) this.first).remove(f))
                    {
                        CommonUtils.deleteRecursively(f, null);
                    }
                }

                break;
            }

            case 8:
            {
                CacheCleaner command = (CacheCleaner) this.second;

                TabManager tabManager = command.tabManager;

                Tab tab = (Tab) this.first;

                // Removing before adding moves the tab to the tail without duplicating it; the
                // current tab, when it is another queued tab, is then moved behind it.
                tabManager.closedTabs.remove(tab);
                tabManager.closedTabs.add(tab);

                if ((tab != tabManager.getCurrentTab()) && tabManager.closedTabs.remove(tabManager.getCurrentTab()))
                {
                    tabManager.closedTabs.add(tabManager.getCurrentTab());
                }

                // pendingIndex caps the queue, and a value of 0 or less disables trimming. Tabs
                // are polled from the head, so a cap of 3 on [A, B, C, D] unloads only A, and with
                // any cap of at least 1 the tail entry is never polled.
                if (tabManager.pendingIndex > 0)
                {
                    while (tabManager.closedTabs.size() > tabManager.pendingIndex)
                    {
                        Tab t = (Tab) tabManager.closedTabs.poll();

                        WebViewHolder controller = t.controller;

                        boolean recover = PreferenceHolder.preferences.recoverInEmptyPane.getValue();

                        // State is saved with a kind 5 task that destroys the old web view. The
                        // tab then gets a fresh holder built from the old one's url, title and
                        // theme color.
                        controller.saveState(new TabTask(t, 5, controller), recover);

                        WebViewHolder old = t.controller;

                        t.controller = new WebViewHolder(old.owner, old.url, old.title, old.themeColor, old);

                        if (t.viewHolder != null)
                        {
                            t.viewHolder.tabView.showScrim(true);
                            t.viewHolder.setProgressVisible(false);

                            t.viewHolder.tabView.updateBadge(t.locked, false);
                        }
                    }
                }

                break;
            }

            case 9:
            {
                UrlRule entry = (UrlRule) this.first;

                WebViewHolder holder = (WebViewHolder) this.second;

                // A true result from openUrl ends the task; otherwise the rule is stored on the
                // holder and applied only if a web view exists.
                if (!entry.openUrl(holder.url))
                {
                    holder.entry = entry;

                    if (holder.holder != null)
                    {
                        WebSettings settings = holder.holder.webView.getSettings();

                        if (entry.userAgent != null)
                        {
                            // A label notice is posted only for non-temporary rules that set a
                            // user agent, while refresh runs whenever a web view exists, even with
                            // no user agent.
                            if (!entry.isTemporary)
                            {
                                String label = entry.getLabel();

                                AnimUtils.post(new DeferredAction(0, label, false));
                            }

                            settings.setUserAgentString(entry.userAgent);
                        }

                        holder.refresh();
                    }
                }

                break;
            }

            case 10:
            {
                ((WebView) this.first).destroy();

                break;
            }

            case 11:
            {
                PrivateKey clientKey;
                X509Certificate[] chain;

                // Both lookups share one try: if either is interrupted or raises
                // KeyChainException, the request is ignored, unlike the null alias case in
                // ClientCertAliasCallback, which cancels it.
                try
                {
                    clientKey = KeyChain.getPrivateKey(AppUtils.context, (String) this.first);

                    chain = KeyChain.getCertificateChain(AppUtils.context, (String) this.first);
                }

                catch (InterruptedException | KeyChainException ignore)
                {
                    ((ClientCertAliasCallback) this.second).request.ignore();

                    break;
                }

                ((ClientCertAliasCallback) this.second).request.proceed(clientKey, chain);

                break;
            }

            case 12:
            {
                ((Tab) this.first).activate();

                break;
            }

            default:
            {
                TabState state;

                Bundle outState = new Bundle();

                WebBackForwardList wbfl = ((WebView) this.first).saveState(outState);

                // KitKat and later use ChromiumTabState, older releases TabHistoryState; the file
                // in second is written only when restoreState accepts the saved list and bundle.
                if (CommonUtils.isKitKatOrLater())
                {
                    state = new ChromiumTabState();
                }

                else
                {
                    state = new TabHistoryState();
                }

                if (state.restoreState(wbfl, outState))
                {
                    AppUtils.saveAtomically(((File) this.second), state);
                }
            }
        }
    }
}
