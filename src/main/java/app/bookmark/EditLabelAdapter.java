/*
 * Backs a list view in one of three modes fixed by the constructor: 0 shows the bookmark items of
 * the label being edited, 1 shows origin permissions and 2 shows URL rules. The items list and the
 * owner object change type with the mode. Mode 0 fills its list through refreshItems from the
 * owning activity's label. Nothing in this class fills items in modes 1 and 2, and mode 2 starts
 * with items null. changeSortOrder reads or saves the rule sort preference, then submits a rule
 * database query whose result goes to TaskResultHandler.
 */
package app.bookmark;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldetra.sleipnir.FilteredImageView;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.bookmark.FenrirfsEditInLabelActivity;
import com.google.android.material.materialswitch.MaterialSwitch;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.regex.Matcher;

import actionable.DbFileTask;
import app.bookmarks.Bookmark;
import app.bookmarks.CacheHolder;
import app.bookmarks.ElementStore;
import app.bookmarks.IconQuery;
import app.settings.BaseActivity;
import app.settings.StubFragment;
import app.settings.PreferenceHolder;
import site.permissions.OriginPermission;
import site.permissions.SitePermissionListFragment;
import app.urlrule.RuleStoreHolder;
import app.urlrule.UrlRule;
import app.urlrule.UrlRuleDatabase;
import app.urlrule.UrlRuleListFragment;
import app.urlrule.SortOrder;
import app.util2.AppUtils;
import app.ui.compat.ActivityRegistry;
import app.aboutblank.TaskResultHandler;
import listeners.CheckedListener;

public final class EditLabelAdapter extends BaseAdapter {
    /**
     * Element type depends on mode: BookmarkItem, OriginPermission or UrlRule. It is null in mode
     * 2 until something assigns it.
     */
    public ArrayList items;
    public final Object owner;
    public int mode;
    private static final int MODE_GROUP = 0;
    public EditLabelAdapter(final FenrirfsEditInLabelActivity activity) {
        mode = MODE_GROUP;
        owner = activity;
        items = new ArrayList<BookmarkItem>();
    }
    /**
     * Reloads the label's items, sorts them by the saved order and drops placeholders, then
     * redraws. The owner must be the FenrirfsEditInLabelActivity from the mode 0 constructor.
     */
    public void refreshItems() {
        final Object owner = this.owner;
        final BookmarkSortOrder sortOrder = BookmarkSortOrder.valueOf(PreferenceHolder.preferences.fenrirFsSortBy.getValue());
        items = (ArrayList)((FenrirfsEditInLabelActivity)owner).label.queryItems().get();
        final SortKeyComparator comparator = BookmarkNode.forType(sortOrder);
        // A null comparator keeps the order in which the label query returned the items.
        if(comparator != null) Collections.sort(items, comparator);
        // Walks backwards so that removing an entry does not shift indices still to be visited.
        // Placeholders are removed after sorting, so the comparator sees them too.
        for(int i = items.size() - 1; i >= 0; i--) if(((BookmarkItem)items.get(i)).isPlaceholder()) items.remove(i);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // Mode 0 relies on the constructor's list. Modes 1 and 2 report 0 while items is null, so
        // the view asks for no rows before a list exists. Any other mode also gives 0.
        int size = mode == MODE_GROUP? items.size() : 0;
        size = mode == 1 && items != null? items.size() : size;
        size = mode == 2 && items != null? items.size() : size;
        return size;
    }
    @Override
    public Object getItem(final int position) {
        Object item = mode == MODE_GROUP? (BookmarkItem)items.get(position) : null;
        item = mode == 1 ? (OriginPermission)items.get(position) : item;
        item = mode == 2  ? (UrlRule)items.get(position) : item;
        return item;
    }
    @Override
    public long getItemId(final int position) {
        // Mode 0 uses the position, mode 1 the permission's hashCode and mode 2 the rule's id
        // field, so in mode 2 an id follows its rule when the list is re-sorted.
        if(mode == MODE_GROUP) return position;
        if(mode == 1) return ((OriginPermission)items.get(position)).hashCode();
        if(mode == 2) return ((UrlRule)items.get(position)).id;
        return position;
    }
    @Override
    public View getView(final int position, View cell, final ViewGroup parent) {
        if(mode == MODE_GROUP) {
            // Rows are recycled, so each branch inflates only when no cell is passed in and then
            // overwrites every field it shows.
            if(cell == null) cell = StubFragment.app.inflateViewInGroup(R.layout.edit_label_row, parent);
            final BookmarkItem item = (BookmarkItem)items.get(position);
            final CheckBox checkbox = (CheckBox)cell.findViewById(R.id.bookmarkItemToggle);
            // The checkbox reflects whether the owning activity's selectedIds holds this item.
            checkbox.setChecked(((FenrirfsEditInLabelActivity)owner).selectedIds.contains(item));
            item.applyIcon((FilteredImageView)cell.findViewById(R.id.icon), null);
            ((TextView)cell.findViewById(R.id.title)).setText(item.getDisplayName());
            final LinearLayout labelContainer = (LinearLayout)cell.findViewById(R.id.bookmarkChildGroups);
            // Clearing first matters because a recycled row still holds label views from its
            // previous item.
            labelContainer.removeAllViews();
            final BookmarkDatabase database = BookmarkDatabaseHolder.database;
            // The query with code 5 returns a map whose values are this item's labels. Each label
            // becomes a view in the row, except labels whose guid is one of the two fixed strings.
            for(final LabelElement label : (Collection<LabelElement>)((HashMap)database.taskQueue.submit(new DbFileTask(database, 5, item)).get()).values()) if(!label.guid.equals("{00000000-0000-0000-3000-000000000002}") && !label.guid.equals("{00000000-0000-0000-3000-000000000001}")) label.addLabelView(labelContainer);
        }
        else if(mode == 1) {
            if(cell == null) cell = StubFragment.app.inflateViewInGroup(R.layout.site_permission_row, parent);
            final OriginPermission permission = (OriginPermission)items.get(position);
            final TextView originText = (TextView)cell.findViewById(R.id.origin_text);
            final String origin = permission.origin;
            originText.setText(!origin.startsWith("https://")? origin.replaceFirst("^.*://", "") : origin);
            final FilteredImageView stateIcon = (FilteredImageView)cell.findViewById(R.id.icon);
            stateIcon.setImageResource(permission.allowed? R.drawable.ic_permission_allowed : R.drawable.ic_permission_denied);
            stateIcon.setDefaultColorFilterFromAttr(0);
        }
        else {
            if(cell == null) cell = StubFragment.app.inflateViewInGroup(R.layout.url_rule_row, parent);
            final UrlRule rule = (UrlRule)items.get(position);
            ActivityRegistry siteIcon;
            // For custom rules, when schemePattern finds a match, the icon query uses its first
            // group followed by "*"; with no match no icon is requested and siteIcon is null.
            // Other rule types query with the pattern unchanged.
            if(rule.matchingType.equals("BY_CUSTOM")) {
                final Matcher matcher = UrlRule.schemePattern.matcher(rule.urlPattern);
                if(!matcher.find()) siteIcon = null;
                else {
                    final ElementStore store = CacheHolder.instance;
                    siteIcon = store.tasks.submit(new IconQuery(store, matcher.group(1) + "*", 3));
                }
            }
            else {
                final ElementStore store = CacheHolder.instance;
                siteIcon = store.tasks.submit(new IconQuery(store, rule.urlPattern, 3));
            }
            Bookmark.showIcon((FilteredImageView)cell.findViewById(R.id.favicon), siteIcon, null, null);
            final ImageView matchType = (ImageView)cell.findViewById(R.id.icon);
            // Rules with a user agent show that agent's icon. Otherwise they show the target app's
            // icon.
            if(rule.userAgent != null) matchType.setImageResource(UrlRule.matchingTypeIcons[rule.userAgentIndex()]);
            else {
                final PackageManager packageManager = AppUtils.context.getPackageManager();
                // A package that is not installed, or no package at all, leaves the drawable null.
                // That clears any icon a recycled row still shows.
                Drawable applicationIcon;
                try {
                    final String packageName = rule.appPackage;
                    applicationIcon = packageName != null? packageManager.getApplicationIcon(packageName) : null;
                }
                catch(final PackageManager.NameNotFoundException ignored) { applicationIcon = null; }
                matchType.setImageDrawable(applicationIcon);
            }
            ((TextView)cell.findViewById(R.id.urlPattern)).setText(UrlRule.stripWildcardScheme(rule.urlPattern));
            ((TextView)cell.findViewById(R.id.appName)).setText(rule.getLabel());
            final MaterialSwitch enabler = (MaterialSwitch)cell.findViewById(R.id.pinCheckbox);
            // The listener is detached before setChecked so that restoring a recycled row's state
            // does not fire the previous rule's listener. A listener bound to this rule is
            // attached afterwards.
            enabler.setOnCheckedChangeListener(null);
            enabler.setChecked(rule.enabled);
            enabler.setOnCheckedChangeListener(new CheckedListener(8, rule));
        }
        return cell;
    }
    /**
     * The int argument is ignored. This overload and the two like it below only delegate to the
     * single-argument constructor.
     */
    public EditLabelAdapter(final FenrirfsEditInLabelActivity instance, int x) {
        this(instance);
    }
    public EditLabelAdapter(final SitePermissionListFragment instance) {
        mode = 1;
        owner = instance;
        items = new ArrayList<OriginPermission>();
    }
    public EditLabelAdapter(final SitePermissionListFragment instance, int x) {
        this(instance);
    }
    public EditLabelAdapter(final UrlRuleListFragment instance) {
        mode = 2;
        // Items stays null here, so getCount reports 0 until a list is assigned.
        owner = instance;
    }
    public EditLabelAdapter(final UrlRuleListFragment instance, int x) {
        this(instance);
    }
    /**
     * A null order reuses the saved preference, falling back to ADD_TIME_ASC when the stored name
     * is not a SortOrder constant. A non-null order is saved by name first, so the next null call
     * picks it up.
     */
    public void changeSortOrder(final SortOrder order) {
        SortOrder actualSortOrder;
        if(order == null) {
            try { actualSortOrder = SortOrder.valueOf(PreferenceHolder.preferences.viewModeSortType.getValue()); }
            catch(final IllegalArgumentException ignored) { actualSortOrder = SortOrder.ADD_TIME_ASC; }
        }
        else {
            PreferenceHolder.preferences.viewModeSortType.setValue(order.name());
            actualSortOrder = order;
        }
        final UrlRuleDatabase database = RuleStoreHolder.ruleStore;
        // The query runs on the rule database's executor with code 15 and the chosen order. Its
        // result goes to TaskResultHandler with code 14 and this adapter.
        database.executor.submit(new DbFileTask(database, 15, actualSortOrder)).then(new TaskResultHandler(14, this));
    }
}
