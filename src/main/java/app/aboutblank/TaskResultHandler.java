/*
 * Applies the result of background work to a UI object by overriding handle from
 * ThreadSafeCallback. One class serves many targets: the constructor stores a kind and a target,
 * and handle casts both the target and the argument according to that kind. Several kind pairs
 * share a helper that switches on the kind again: applyItems serves 3 and 10, applyUrl 4 and 11,
 * applyTabs 6 and 7, and applyBitmap 9 and 13. The kind must match the target's class and the
 * result type, or the casts throw ClassCastException.
 */
package app.aboutblank;

import com.seldetra.sleipnir.R;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import actionable.SpinnerItemAdapter;
import actionable.CustomButton;
import settings.actions.BackupHolder;
import settings.actions.PreferencesBackup;
import font.TaskRunnable;
import app.bookmark.DispatchTask;
import app.bookmark.EditLabelAdapter;
import app.bookmarks.BookmarkUpdater;
import app.bookmarks.DeleteTask;
import com.seldetra.sleipnir.FilteredImageView;
import com.seldetra.sleipnir.tab.TabInfo;
import com.seldetra.sleipnir.tab.TabPage;
import com.seldetra.sleipnir.tab.WebViewHolder;
import com.seldetra.sleipnir.tab.TabTouchController;
import com.seldetra.sleipnir.tab.TabTouchTask;
import app.elements.Element;
import app.elements.ElementListAdapter;
import app.elements.ElementRow;
import app.elements.TextRow;
import app.feed.ImageLoadCallback;
import app.cache.BitmapSource;
import com.google.gson.JsonObject;
import util.pair.Pair2;
import app.settings.PreferenceHolder;
import app.tabui.BottomBar;
import app.tabui.AnimatedPanel;
import anim.AnimUtils;
import app.urlrule.RuleStoreHolder;
import app.urlrule.UrlRule;
import app.urlrule.UrlRuleDatabase;
import app.util2.AppUtils;
import app.util2.CommonUtils;
import app.util2.DeferredAction;
import app.util2.ResultHandler;
import app.util2.ThreadSafeCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public final class TaskResultHandler extends ThreadSafeCallback {
    /**
     * Selects the target's class and how handle uses the argument. Any value outside 0 to 13 falls
     * to the default case, which expects an EditLabelAdapter target and a UrlRule array.
     */
    public final int kind;
    /**
     * Object the result is written into; its class depends on kind.
     */
    public final Object target;

    public TaskResultHandler(int i, Object obj)
    {
        this.kind = i;
        this.target = obj;
    }

    // The kind decides what the target is and how the result is applied to it.
    @Override
    public final void handle(Object arg)
    {
        switch(this.kind)
        {
            case 0:
                Boolean changed = (Boolean)arg;
                // Reloads only when the panel exists and either the result reports a change or
                // loaded is set, then clears loaded. Example: changed false and loaded false leave
                // the list untouched.
                if((changed || ((HistoryPanelController)this.target).loaded) && ((HistoryPanelController)this.target).panel != null)
                {
                    ((HistoryPanelController)this.target).adapter.reload();
                    ((HistoryPanelController)this.target).loaded = false;
                }
                break;
            case 1:
                // The pair's first element becomes the item list and its second the JSON data;
                // both are set, and loading is cleared, before notifyDataSetChanged.
                Pair2 pair = (Pair2)arg;
                ((StartPageAdapter)this.target).loading = false;
                ((StartPageAdapter)this.target).items = (ArrayList)pair.first;
                ((StartPageAdapter)this.target).data = (JsonObject)pair.second;
                ((StartPageAdapter)this.target).notifyDataSetChanged();
                break;
            case 2:
                Element element = (Element)arg;
                // A null element only produces a toast. Otherwise the enabled flag is flipped and
                // synced, and a message formatted with the element title is posted. Example: an
                // enabled element becomes disabled and the element_disabled text is used.
                if(element == null)
                {
                    AppUtils.showToast(R.string.element_not_found, false);
                }
                else
                {
                    element.enabled = !element.enabled;
                    element.sync();
                    int messageId = element.enabled ? R.string.element_enabled : R.string.element_disabled;

                    Object[] formatArgs = new Object[1];
                    formatArgs[0] = element.title;
                    AnimUtils.post(new DeferredAction(0, String.format(AppUtils.context.getString(messageId), formatArgs), false));
                }
                break;
            case 3:
                this.applyItems((ArrayList)arg);
                break;
            case 4:
                this.applyUrl((String)arg);
                break;
            case 5:
                int count = PreferencesBackup.VERSION;
                // The argument is not read; this only tells the backup holder that the restore is
                // done.
                BackupHolder.backup.onRestoreDone();
                break;
            case 6:
                this.applyTabs((LinkedList)arg);
                break;
            case 7:
                this.applyTabs((LinkedList)arg);
                break;
            case 8:
                ((ImageLoadCallback)this.target).imageView.setImageDrawable((Drawable)arg);
                break;
            case 9:
                this.applyBitmap((Bitmap)arg);
                break;
            case 10:
                this.applyItems((ArrayList)arg);
                break;
            case 11:
                this.applyUrl((String)arg);
                break;
            case 12:
                TabInfo task_result = (TabInfo)arg;
                TabTouchTask touchTask = (TabTouchTask)this.target;
                // Nothing happens unless the tab still holds a last touch event and a hit result
                // arrived.
                if(touchTask.tab.lastEvent != null && task_result != null)
                {
                    // The preference is read on each result, so a change applies from the next hit
                    // on.
                    boolean holdAndGo = PreferenceHolder.preferences.detailsEnableHoldAndGo.getValue();
                    int hitType = task_result.hitType;
                    String src = null;
                    String href = null;
                    // Hit type 5 passes the URL as src, 7 passes it as href, and 8 passes both.
                    // Other types pass both as null.
                    if(hitType != 5) {
                        if (hitType != 7) {
                            if(hitType == 8) {
                                href = task_result.href;
                                src = task_result.url;
                            } else if(hitType == 9) {
                                // This break leaves the whole switch, so hitType 9 never reaches
                                // handleLinkClick.
                                break;
                            }
                        } else {
                            href = task_result.url;
                        }
                    } else {
                        src = task_result.url;
                    }
                    TabTouchController.handleLinkClick(touchTask.tab, href, src, task_result.linkText, holdAndGo, touchTask.tab.lastEvent, hitType);
                }
                break;
            case 13:
                this.applyBitmap((Bitmap)arg);
                break;
            default:
                // Rebuilds the adapter's list from scratch. A rule with a user agent is always
                // kept, and one without is kept only if its appPackage is installed. Example: A
                // with a user agent, B without one but installed, and C without one and not
                // installed give items [A, B].
                UrlRule[] arr = (UrlRule[])arg;
                ((EditLabelAdapter)this.target).items = new ArrayList();
                UrlRule[] arr1 = arr;
                int len = arr1.length;
                for(int i = 0;i < len;++i)
                {
                    UrlRule rule = arr1[i];
                    label0:
                    {
                        if(rule.userAgent == null)
                        {
                            try
                            {
                                // getApplicationInfo throws NameNotFoundException for a package
                                // that is not installed; the empty catch then falls through to the
                                // drop path below.
                                if(AppUtils.context.getPackageManager().getApplicationInfo(rule.appPackage, 0) != null)
                                {
                                    // Leaves the labelled block and goes on to the add that
                                    // follows it.
                                    break label0;
                                }
                            }
                            catch(PackageManager.NameNotFoundException ignored)
                            {
                            }
                            // A dropped rule that has a stored id gets a DeleteTask with code 3
                            // queued on the database executor, and its id is cleared.
                            if(rule.id != null)
                            {
                                String[] columns = UrlRuleDatabase.columnNames;
                                UrlRuleDatabase database = RuleStoreHolder.ruleStore;
                                long ruleId = rule.id;
                                database.executor.post(new DeleteTask(database, ruleId, 3));
                                rule.id = null;
                            }
                            // Skips the add, so a dropped rule never reaches the list.
                            continue;
                        }
                    }
                    ((EditLabelAdapter)this.target).items.add(rule);
                }
                ((EditLabelAdapter)this.target).notifyDataSetChanged();
                break;
        }
    }

    /**
     * Puts a loaded bitmap into a BookmarkUpdater's FilteredImageView. The bitmap is first scaled
     * by scaleBitmapToDimension with 16, and the original is kept when that returns null. Kind 9
     * applies any non-null bitmap, resets alpha to 1, clears the color filter, and caches the
     * bitmap in owner under names when names is non-empty and owner is set. Other kinds treat
     * owner as a TextView and apply the bitmap only when owner is null or its text equals names;
     * they do not cache.
     */
    public final void applyBitmap(Bitmap bitmap)
    {
        switch(this.kind)
        {
            case 9:
                if(bitmap != null)
                {
                    Bitmap ret_bitmap = CommonUtils.scaleBitmapToDimension(bitmap, 16);
                    if (ret_bitmap != null) {
                        bitmap = ret_bitmap;
                    }
                    BookmarkUpdater binding = (BookmarkUpdater)this.target;
                    FilteredImageView imageView = (FilteredImageView)binding.items;
                    imageView.setImageBitmap(bitmap);
                    ((FilteredImageView)binding.items).setAlpha(1F);
                    ((FilteredImageView)binding.items).clearColorFilter();
                    if(!TextUtils.isEmpty((String)binding.names))
                    {
                        BitmapSource bitmaploaderinterface = (BitmapSource)binding.owner;
                        String cat_id = (String)binding.names;
                        if(bitmaploaderinterface != null)
                        {
                            // The cached bitmap is the scaled one when scaling succeeded.
                            bitmaploaderinterface.put(cat_id, bitmap);
                        }
                    }
                }
                break;
            default:
                // A result is dropped when owner's current text differs from names. Example: owner
                // text "b" with names "a" leaves the image unchanged.
                if(bitmap != null && (((BookmarkUpdater)this.target).owner == null || TextUtils.equals(((TextView)((BookmarkUpdater)this.target).owner).getText(), (String)((BookmarkUpdater)this.target).names)))
                {
                    Bitmap ret_bitmap = CommonUtils.scaleBitmapToDimension(bitmap, 16);
                    if(ret_bitmap == null)
                    {
                        ((FilteredImageView)((BookmarkUpdater)this.target).items).setImageBitmap(bitmap);
                    }
                    else
                    {
                        ((FilteredImageView)((BookmarkUpdater)this.target).items).setImageBitmap(ret_bitmap);
                    }
                    ((FilteredImageView)((BookmarkUpdater)this.target).items).clearColorFilter();
                }
                break;
        }
    }

    /**
     * Kind 4 shows the URL as the text of the Button held in TaskRunnable.third. Other kinds load
     * it in the holder's web view, and only when the URL is not null or empty and the holder is
     * set.
     */
    public final void applyUrl(String url)
    {
        switch(this.kind)
        {
            case 4:
                ((Button)((TaskRunnable)this.target).third).setText(url);
                break;
            default:
                if(!TextUtils.isEmpty(url) && ((WebViewHolder)this.target).holder != null)
                {
                    ((WebViewHolder)this.target).holder.webView.loadUrl(url);
                }
                break;
        }
    }

    public final void applyItems(ArrayList arrayList)
    {
        switch(this.kind)
        {
            // Fills a spinner adapter and restores its selection. The adapter is set again so the
            // spinner reads the new list.
            case 3:
                ((SpinnerItemAdapter)this.target).items = arrayList;
                ((SpinnerItemAdapter)this.target).spinner.setAdapter((SpinnerItemAdapter)this.target);
                // Selection defaults to index 0, which is also used when spinnerId is 0 or no id
                // matches; the first match wins. Example: spinnerId 42 with ids [7, 42, 42]
                // selects index 1.
                int selection_id = 0;
                if(((SpinnerItemAdapter)this.target).spinnerId != 0L)
                {
                    // Every index from 0 to size-1 is compared. With 5 items, indices 0 to 4 are
                    // checked.
                    for(int i = 0;i < ((SpinnerItemAdapter)this.target).items.size();++i)
                    {
                        // elementId is unboxed with longValue, so each element is expected to
                        // carry a non-null id.
                        if(((Element)((SpinnerItemAdapter)this.target).items.get(i)).elementId.longValue() == ((SpinnerItemAdapter)this.target).spinnerId)
                        {
                            selection_id = i;
                            break;
                        }
                    }
                }
                ((SpinnerItemAdapter)this.target).spinner.setSelection(selection_id);
                break;
            default:
                // XOR with true negates isEmpty, so the header and element rows are added only
                // when the list has entries. Rows are appended to the list already held in
                // ResultHandler.context. That list then becomes the adapter's items, with any
                // earlier rows still in front.
                if(arrayList.isEmpty() ^ true)
                {
                    ((ArrayList)((ResultHandler)this.target).context).add(new TextRow(R.string.other_scripts_header));
                    Iterator iterator = arrayList.iterator();
                    while(iterator.hasNext())
                    {
                        ((ArrayList)((ResultHandler)this.target).context).add(new ElementRow((Element)iterator.next()));
                    }
                }
                ((ElementListAdapter)((ResultHandler)this.target).target).items = (ArrayList)((ResultHandler)this.target).context;
                ((ElementListAdapter)((ResultHandler)this.target).target).notifyDataSetChanged();
                break;
        }
    }

    /**
     * Rebuilds a button bar from a list of CustomButton items: kind 6 fills a BottomBar and other
     * kinds fill an AnimatedPanel. An item whose isTabBar is true marks the split between the
     * buttons before it and after it.
     */
    public final void applyTabs(LinkedList linked_list)
    {
        switch(this.kind)
        {
            case 6:
                ((BottomBar)this.target).container.removeAllViews();
                ((BottomBar)this.target).items.clear();
                Iterator iterator = linked_list.iterator();
                // Stays true until the tab-bar item is met, so only the buttons before it are
                // built with first set.
                boolean first = true;
                while(iterator.hasNext())
                {
                    CustomButton item = (CustomButton)iterator.next();
                    if(item.isTabBar())
                    {
                        ((BottomBar)this.target).topOffset = ((BottomBar)this.target).items.size();
                        if(((BottomBar)this.target).contentView != null)
                        {
                            ((BottomBar)this.target).container.addView(((BottomBar)this.target).contentView, new LinearLayout.LayoutParams(0, -1, 1F));
                        }
                        first = false;
                    }
                    else
                    {
                        FrameLayout framelayout;
                        // Only items whose CB_LAYOUT_TB is 1 (also the default when the key is
                        // missing) get a view; a null view is neither added nor counted.
                        if(AnimUtils.getInt(item.json, "CB_LAYOUT_TB", 1) == 1)
                        {
                            framelayout = item.getOrCreateView(false, first, null);
                        }
                        else
                        {
                            framelayout = null;
                        }
                        if(framelayout != null)
                        {
                            ((BottomBar)this.target).items.add(new Pair2(item, framelayout));
                            ((BottomBar)this.target).container.addView(framelayout, BottomBar.margin, -1);
                        }
                    }
                }
                ((BottomBar)this.target).bottomOffset = ((BottomBar)this.target).items.size() - ((BottomBar)this.target).topOffset;
                ((BottomBar)this.target).refresh();
                ((BottomBar)this.target).setChildrenEnabled(false);
                break;
            default:
                AnimatedPanel buttonBar = (AnimatedPanel)this.target;
                // All six lists are cleared along with the views, so each group holds only items
                // from this pass.
                buttonBar.root.removeAllViews();
                buttonBar.shownViews.clear();
                buttonBar.slidingViews.clear();
                buttonBar.hiddenViews.clear();
                buttonBar.fadeViews.clear();
                buttonBar.slideViews.clear();
                buttonBar.pendingViews.clear();
                Iterator iterator1 = linked_list.iterator();
                boolean firstInGroup = true;
                while(iterator1.hasNext())
                {
                    CustomButton item = (CustomButton)iterator1.next();
                    if(item.isTabBar())
                    {
                        // A tab-bar item becomes an empty spacer, 1 dp tall with width 0 and
                        // weight 1, that takes the free width between the groups.
                        buttonBar.root.addView(new View(AppUtils.context), new LinearLayout.LayoutParams(0, AppUtils.dpToPx(1), 1F));
                        firstInGroup = false;
                    }
                    else
                    {
                        // The flags are independent, so an item can join the TB group and one FS
                        // group; the two FS flags exclude each other. With no keys set, TB
                        // defaults to 1 and FS to 2, so the item joins only the FS 2 group.
                        boolean layoutTb = AnimUtils.getInt(item.json, "CB_LAYOUT_TB", 1) == 2;
                        boolean layoutFs2 = AnimUtils.getInt(item.json, "CB_LAYOUT_FS", 2) == 2;
                        boolean layoutFs1 = AnimUtils.getInt(item.json, "CB_LAYOUT_FS", 2) == 1;
                        if(layoutTb || layoutFs2 || layoutFs1)
                        {
                            // Buttons here get a DispatchTask with code 2 and this handler; a null
                            // view is skipped without adding a card.
                            FrameLayout framelayout = item.getOrCreateView(true, firstInGroup, new DispatchTask(2, this));
                            if(framelayout != null)
                            {
                                CardView cardview = new CardView(AppUtils.context, null);
                                cardview.setPreventCornerOverlap(false);
                                cardview.addView(framelayout, -1, -1);
                                // The card is a square with topPadding on each side, and gap
                                // margins on the left, right and bottom.
                                LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(AnimatedPanel.topPadding, AnimatedPanel.topPadding);
                                layoutparams.setMargins(AnimatedPanel.gap, 0, AnimatedPanel.gap, AnimatedPanel.gap);
                                buttonBar.root.addView(cardview, layoutparams);
                                if(layoutTb)
                                {
                                    buttonBar.shownViews.add(cardview);
                                    buttonBar.fadeViews.add(item);
                                }
                                if(layoutFs2)
                                {
                                    buttonBar.slidingViews.add(cardview);
                                    buttonBar.slideViews.add(item);
                                }
                                if(layoutFs1)
                                {
                                    buttonBar.hiddenViews.add(cardview);
                                    buttonBar.pendingViews.add(item);
                                }
                                buttonBar.setVisible(buttonBar.visible);
                            }
                        }
                    }
                }
                break;
        }
    }
}
