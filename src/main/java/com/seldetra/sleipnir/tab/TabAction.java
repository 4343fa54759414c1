/*
 * Runs one context-menu command for a URL and reaches the tab it acts on through the TabDelegate's
 * target. Kinds 0, 1 and 5 get a child tab from TabDelegate.findTab and activate it for 0 and 5.
 * Kind 2 loads the URL in the target tab itself, and kind 3 captures the page into a thumbnail.
 * Kinds 4 and 9 start a download behind a storage permission request, kinds 6 and 7 copy the URL,
 * and kind 8 opens the bookmark editor. Every kind that reads the target needs it to be a Tab.
 */
package com.seldetra.sleipnir.tab;

import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.widget.ImageView;

import app.autofill.ExtraWriter;
import app.settings.AppNavigator;
import app.settings.BaseActivity;
import app.thumbnail.CacheHolder;
import app.thumbnail.ThumbnailCache;
import app.util2.AppUtils;
import app.util2.CommonUtils;
import app.util2.DownloadStarter;
import com.seldetra.sleipnir.bookmark.BookmarkItemEditActivity;
import com.seldetra.sleipnir.main.MainActivity;
import font.TaskRunnable;

/**
 * Menu command bound to one URL. kind selects the action, and any kind outside 0 to 9 opens the
 * URL in another app (Tab.openExternally).
 */
public final class TabAction implements Runnable
{
    /**
     * Selects the branch in run; showContextMenu passes 10 for its external-app item, which lands
     * in the default branch.
     */
    public final int kind;
    /**
     * Delegate whose target is the tab the command works on.
     */
    public final TabDelegate host;
    public final String url;

    public TabAction(TabDelegate t, String url, int kind)
    {
        this.kind = kind;
        host = t;
        this.url = url;
    }

    @Override
    public final void run()
    {
        switch (this.kind) {
            case 0:
                // findTab returns a child tab for the URL, which is then activated.
                Tab tab = host.findTab(url);
                tab.activate();
                break;

            case 1:
                // Gets the same child tab as kind 0 but leaves it inactive, so the returned tab is
                // not kept.
                host.findTab(url);
                break;

            case 2:
                ((Tab)host.target).loadUrl(url, null);
                break;

            case 3:
                Tab tab2 = (Tab)host.target;
                WebViewHolder holder = tab2.controller;
                // Runs only while the page holder exists and still shows this URL, so a capture
                // asked for a page the tab has since left does nothing.
                if (holder.holder != null && holder.url.equals(url)) {
                    Bitmap bitmap = null;
                    // Captures only when the tab has a list view and has finished loading;
                    // otherwise bitmap stays null and the block below is skipped.
                    if (tab2.viewHolder != null && !tab2.controller.isLoading() && tab2.controller.url.equals(url)) {
                        WebViewHolder delegate = tab2.controller;
                        // On KitKat and later the live container view is drawn; older versions
                        // draw the Picture from WebView.capturePicture.
                        boolean drawView = CommonUtils.isKitKatOrLater();
                        int width = Tab.faviconSize;
                        int iconHeight = Tab.faviconMargin;
                        if (drawView) {
                            TabPage tabWebState = delegate.holder;
                            if (tabWebState != null) {
                                final int contentWidth = tabWebState.webView.horizontalScrollRange();
                                final int contentHeight = delegate.holder.webView.verticalScrollRange();
                                // A page with no scroll range yet would make the scale below
                                // divide by zero, so it is skipped.
                                if (contentWidth > 0 && contentHeight > 0) {
                                    bitmap = Bitmap.createBitmap(width, iconHeight, Bitmap.Config.RGB_565);
                                    // One factor for both axes keeps the aspect ratio: with a 1080
                                    // px wide page and a 180 px wide bitmap the scale is 1/6, so
                                    // the bitmap shows the page's full width and only the top
                                    // strip that fits its height.
                                    final float scale = ((float)width) / contentWidth;
                                    final Canvas c = new Canvas(bitmap);
                                    c.scale(scale, scale);
                                    delegate.holder.container.draw(c);
                                }
                            }
                        } else {
                            TabPage tabWebState = delegate.holder;
                            Picture picture = tabWebState == null ? null : tabWebState.webView.capturePicture();
                            if (picture != null && picture.getWidth() > 0 && picture.getHeight() > 0) {
                                bitmap = Bitmap.createBitmap(width, iconHeight, Bitmap.Config.RGB_565);
                                float scale = ((float)width) / picture.getWidth();
                                Canvas c = new Canvas(bitmap);
                                c.scale(scale, scale);
                                picture.draw(c);
                            }
                        }
                    }
                    // A successful capture becomes the tab's favicon, is shown centre-cropped in
                    // both of the tab's views, and is posted to the thumbnail cache worker
                    // together with the URL.
                    if (bitmap != null) {
                        tab2.favicon = bitmap;
                        TabProgressController viewHolder = tab2.viewHolder;
                        if (viewHolder != null) {
                            ImageView imageview = viewHolder.tabView.iconView;
                            if (imageview != null) {
                                imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                imageview.setImageBitmap(bitmap);
                            }
                        }
                        TabView toolbarTab = tab2.toolbarHolder;
                        if (toolbarTab != null) {
                            Bitmap bitmap3 = tab2.favicon;
                            ImageView holder5 = toolbarTab.tabHolder.iconView;
                            if (holder5 != null) {
                                holder5.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                holder5.setImageBitmap(bitmap3);
                            }
                        }
                        ThumbnailCache cache = CacheHolder.cache;
                        cache.worker.post(new TaskRunnable(cache, url, bitmap, 14));
                    }
                }
                break;

            case 4:
                MainActivity tab4 = Tab.navigator.activity;
                String userAgent = ((Tab)this.host.target).controller.getUserAgent();
                String sourceUrl = ((Tab)this.host.target).controller.url;
                // The download starter carries this URL, the tab's user agent and the current page
                // URL as source, and is handed to the storage permission request.
                tab4.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE",
                        new DownloadStarter(tab4, this.url, userAgent, null, null, sourceUrl));
                break;

            case 5:
                Tab tab5 = host.findTab(url);
                tab5.activate();
                break;

            case 6:
                String data = this.url;
                // Copies the URL as plain text through ClipboardManager.setText.
                ClipboardManager tab6 = (ClipboardManager)AppUtils.context.getSystemService("clipboard");
                tab6.setText(data);
                break;

            case 7:
                String data8 = this.url;
                ClipboardManager utils8 = (ClipboardManager) AppUtils.context.getSystemService("clipboard");
                utils8.setText(data8);
                break;

            case 8:
                // Opens the bookmark editor prefilled with an empty string and this URL.
                ExtraWriter tab8 = new ExtraWriter("", url, 1);
                BaseActivity.app.openActivityWith(BookmarkItemEditActivity.class, tab8);
                break;

            case 9:
                MainActivity p0 = Tab.navigator.activity;
                String p1 = ((Tab)host.target).controller.getUserAgent();
                String p2 = ((Tab)host.target).controller.url;
                p0.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE",
                        new DownloadStarter(p0, this.url, p1, null, null, p2));
                break;

            default:
                // Any exception from the external open is printed and swallowed, so it does not
                // escape the menu callback.
                try {
                    Tab.openExternally(url);
                } catch (Exception p5) {
                    p5.printStackTrace();
                }
                break;
        }
    }
}
