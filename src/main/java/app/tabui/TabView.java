/*
 * Builds and drives the tab bar shown above the browser page. The constructor inflates the layout,
 * makes its toolbar the activity's action bar, and wires click and long-click handlers on each
 * button and icon. attachToLayout inserts the bar into the chrome root, either hidden for
 * auto-show or visible with the toolbar padded below it, and setVisible animates it in and out.
 * updateState, updateProgress and bindTab refresh the icons, the progress container, and the title
 * and URL text from the current tab.
 */
package app.tabui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import actionable.LongClickHandler;
import app.bookmark.AccountTask;
import app.elements.ElementCollector;
import app.elements.PanelUpdateRunnable;
import app.settings.AppNavigator;
import app.ui.compat.ClickListener;
import app.util2.AppUtils;
import com.seldetra.sleipnir.FilteredImageView;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.main.MainActivity;
import com.seldetra.sleipnir.tab.Tab;
import com.seldetra.sleipnir.tab.TabManager;

import java.net.URLDecoder;
import java.util.regex.Pattern;

public final class TabView {
    public static final AppNavigator app = AppNavigator.INSTANCE;
    /**
     * Captures everything up to the last slash that follows a non-slash character, provided at
     * least one character comes after that slash; "a/b/c" gives "a/b/".
     */
    public static final Pattern PARENT_PATH_PATTERN = Pattern.compile("^(.*[^/]/)[^/]*.$");
    public static final Animation SHOW_ANIMATION = AnimationUtils.loadAnimation(AppUtils.context, R.anim.animate_abz_in_top);
    public static final Animation HIDE_ANIMATION = AnimationUtils.loadAnimation(AppUtils.context, R.anim.animate_abz_out_top);
    public boolean visible;
    public final View root;
    public final IndicatorController owner;
    public final FrameLayout container;
    public final ImageView menuButton;
    public final FilteredImageView iconView;
    public final FilteredImageView secondaryIcon;
    public final TextView titleView;
    public final TextView urlView;

    public final DeferredAction refreshListener;
    public float offset;

    public boolean canShow;
    public boolean large;
    public boolean paused;
    public boolean disabled;
    public boolean isEmpty;

    public TabView(IndicatorController indicatorController) {
        canShow = false;
        large = false;
        paused = false;
        disabled = false;
        // isEmpty starts true and is overwritten in updateState with whether the current tab is
        // loading.
        isEmpty = true;
        refreshListener = new DeferredAction(this, 2);

        owner = indicatorController;
        root = app.inflateView(R.layout.tab_bar_layout);
        Toolbar toolbar = (Toolbar) root.findViewById(R.id.tab_switcher_toolbar);
        // The constructor needs app.activity already set, because the bar's toolbar becomes that
        // activity's action bar.
        app.activity.setSupportActionBar(toolbar);
        titleView = (TextView) root.findViewById(R.id.tab_list_page_title);
        urlView = (TextView) root.findViewById(R.id.tab_list_url);
        View newPageButton = root.findViewById(R.id.tab_list_new_page_button);
        newPageButton.setOnClickListener(new ClickListener(this, 9, newPageButton));
        newPageButton.setOnLongClickListener(new LongClickHandler(this, 2, newPageButton));
        ImageView go = (ImageView) root.findViewById(R.id.tab_list_navigation_menu);
        go.setOnClickListener(new ClickListener(this, 10, go));
        iconView = (FilteredImageView) root.findViewById(R.id.tibui_page_icon);
        iconView.setOnClickListener(new TabClickListener(this, 0));
        iconView.setOnLongClickListener(new LongPressListener(this, 1));
        container = (FrameLayout) root.findViewById(R.id.tibui_icon_container);
        container.setOnClickListener(new TabClickListener(this, 1));
        secondaryIcon = (FilteredImageView) root.findViewById(R.id.tibui_secondary_icon);
        secondaryIcon.setOnClickListener(new TabClickListener(this, 2));
        secondaryIcon.setOnLongClickListener(new LongPressListener(this, 2));
        menuButton = (ImageView) root.findViewById(R.id.tibui_menu_button);
        menuButton.setOnClickListener(new ClickListener(this, 8, toolbar));
        menuButton.setOnLongClickListener(new LongPressListener(this, 0));
    }

    /**
     * The pixel size switches with the large flag between the large and small icon dimensions.
     */
    public final int getIconSize() {
        return AppUtils.getDimensionPixelSize(
                large ? R.dimen.icon_large_size : R.dimen.icon_small_size);
    }

    /**
     * True only with an activity, outside fullscreen, not paused, not disabled and with canShow
     * set (the bar shows automatically: it floats over the page and comes and goes with scrolling).
     */
    public final boolean isAutoShowActive() {
        boolean b = false;
        MainActivity activity = app.activity;
        if(activity!= null&& !activity.isFullscreenActive()&&
                !paused&& canShow&& !disabled)
            b=true;
        return b;
    }

    /**
     * Acts only on a change, so showing a visible bar or hiding a hidden one replays no animation;
     * hiding leaves root INVISIBLE, not GONE.
     */
    public final void setVisible(boolean show) {
        if(show&& root.getVisibility()!= View.VISIBLE) {
            root.setVisibility(View.VISIBLE);
            root.startAnimation(SHOW_ANIMATION);
        } else if(!show && root.getVisibility() == View.VISIBLE) {
            root.startAnimation(HIDE_ANIMATION);
            root.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Any exception while getting the tab or queueing the task is swallowed; with no current tab
     * nothing is queued.
     */
    public final void loadTab() {
        try {
            TabManager instance = TabManager.instance;
            Tab tab = instance.getCurrentTab();
            if (tab == null)
                return;
            new AccountTask(this, tab).enqueue(1);
        } catch (Exception e) {
            return;
        }
    }

    public final void attachToLayout() {
        // Called before the addView below, since a view can have only one parent.
        owner.removeOverlay(root);
        MainActivity activity = app.activity;
        // In fullscreen, while paused, or with no activity, nothing is added.
        if (activity!= null &&
                !activity.isFullscreenActive() && !paused) {
            // When isAutoShowActive() holds, root is added but GONE and the toolbar gets no top
            // padding. Otherwise root shows and the toolbar is pushed down by the tab bar's icon
            // size.
            if (isAutoShowActive()) {
                BrowserChromeController chrome = owner.chrome;
                // Inserting at the track view's index puts the bar just before it in drawing
                // order; the params are match_parent width, wrap_content height and gravity 48,
                // which is Gravity.TOP.
                chrome.root.addView(root, chrome.root.indexOfChild(chrome.loader.track),
                        new FrameLayout.LayoutParams(-1, -2, 48));
                chrome.toolbar.setPadding(0, 0, 0, 0);
                root.setVisibility(View.GONE);
            } else {
                BrowserChromeController chrome = owner.chrome;
                chrome.root.addView(root, chrome.root.indexOfChild(chrome.loader.track),
                        new FrameLayout.LayoutParams(-1, -2, 48));
                int size = chrome.tabBar.getIconSize();
                chrome.toolbar.setPadding(0, size, 0, 0);
                root.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Requires a current tab, since its controller is read at once.
     */
    public final void updateState() {
        Tab tab=TabManager.instance.getCurrentTab();
        // While loading, the secondary icon becomes a stop button and the container is hidden;
        // once loading ends it shows refresh, and updateProgress decides about the container.
        isEmpty= tab.controller.isLoading();
        if(isEmpty) {
            secondaryIcon.setImageResource(R.drawable.ic_stop_refresh);
            container.setVisibility(View.GONE);
        } else {
            secondaryIcon.setImageResource(R.drawable.ic_refresh);
            updateProgress(tab);
        }
    }

    public final void updateProgress(Tab tab) {
        TabManager tabManager=TabManager.instance;
        // Only the current tab updates the bar; calls for other tabs do nothing.
        if(tabManager.getCurrentTab()== tab) {
            ElementCollector listener=tab.listener;
            if(listener.selectedElements.size()>0) {
                // With selected elements, updating the container is handed to the collector with
                // code 2; with none, the container is hidden.
                listener.submitSelection(2, new PanelUpdateRunnable(listener, 1,
                        container));
            } else {
                container.setVisibility(View.GONE);
            }
        }
    }

    public final void bindTab(Tab tab) {
        // A blank tab shows the fixed title and hides the URL line, leaving the URL text and lock
        // icon as they were.
        if(tab.isBlank()) {
            titleView.setText(AppUtils.context.getText(R.string.blank_tab_title));
            urlView.setVisibility(View.GONE);
            return;
        }
        titleView.setText(tab.controller.title);
        urlView.setVisibility(View.VISIBLE);
        String url=tab.controller.url;
        // Drops everything up to the first "://", then percent-decodes as UTF-8, so a path a%20b
        // shows as "a b"; if decoding fails, the undecoded text is kept.
        String u= url.replaceFirst("^[^:]*://","");
        try {
            u=URLDecoder.decode(u, "UTF-8");
        } catch(Exception e) {}
        // Lock icon for secure pages
        Drawable drawable=url.startsWith("https://")?
                AppUtils.getTintedDrawable(R.drawable.ic_lock,
                        R.color.tab_lock_tint):
                null;
        // The lock check above tests the raw URL, so url is replaced by the display text only
        // after that check.
        url=u;
        urlView.setText(url);
        urlView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

}
