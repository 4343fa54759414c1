/*
 * Builds and toggles a start-page panel that lives inside a host dialog. The constructor wires the
 * search and bookmarks buttons to ActionClickListener kinds 0 and 1, and registers a listener with
 * the DalvaTraManager. The first setPanelVisible(true) creates the panel content once and sets it
 * up: a RecyclerView with a StartPageAdapter, top and bottom scroll buttons, and a
 * ScrollVisibilityListener that slides those buttons through animateVisibility. Later calls only
 * change visibility, and root and footer follow the panel. TaskResultHandler kind 0 reads panel,
 * adapter and loaded to decide when to reload the list.
 */
package app.aboutblank;

import com.seldetra.sleipnir.R;
import android.content.res.Configuration;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseDialog;
import app.settings.AppNavigator;
import app.settings.AppPreferences;
import app.settings.DarkThemeSetting;
import app.settings.PreferenceHolder;
import app.tabui.ContentsCallbacks;
import app.dalvatra.DalvaTraHolder;
import app.dalvatra.DalvaTraManager;
import app.util2.AppUtils;
import app.util2.CommonUtils;

import java.util.regex.Pattern;

public final class HistoryPanelController {
    /**
     * Shared navigator instance; ActionClickListener kind 0 reaches the activity through it.
     */
    public static final AppNavigator navigator = AppNavigator.INSTANCE;
    /**
     * Only assigned when the panel is built, so it stays null until the first show.
     */
    public StartPageAdapter adapter;
    public final BaseDialog host;
    /**
     * Cleared when the panel is built and after each reload in TaskResultHandler kind 0; while it
     * is true, that handler reloads even if its result reports no change.
     */
    public boolean loaded = false;
    /**
     * Created on the first show and then kept; hiding only sets it GONE.
     */
    public View panel;
    /**
     * Footer and root are shown or hidden together with the panel by setPanelVisible.
     */
    public final View footer;
    public final View root;

    public HistoryPanelController(ContentsCallbacks contents_callbacks, View view, View view1)
    {
        this.host = contents_callbacks;
        this.root = view;
        this.footer = view1;
        view.findViewById(R.id.open_search_button).setOnClickListener(new ActionClickListener(0));
        view.findViewById(R.id.open_bookmarks_button).setOnClickListener(new ActionClickListener(1));
        AppNavigator sitesNavigator = DalvaTraManager.viewFactory;
        DalvaTraManager manager = DalvaTraHolder.manager;
        // Adds a PayloadRunnable with code 17 that holds this controller to the manager's listener
        // list.
        manager.listeners.add(new androidx.activity.PayloadRunnable(17, this));
    }

    // Slides the view in or out vertically; x_other picks the upward direction.
    public static void animateVisibility(View view, boolean x_other, boolean show)
    {
        int visibility = view.getVisibility();
        // Returns early when the view already matches the request, so repeated calls start no new
        // animation. Any state other than VISIBLE, INVISIBLE included, counts as hidden here.
        if(show == (visibility == View.VISIBLE))
            return;
        int offset;
        if(x_other)
            offset = -1;
        else {
            offset = 1;
        }
        // Example: x_other true and a 48 px offset give a slide from -48 to 0 when showing and
        // from 0 to -48 when hiding.
        offset *= AppUtils.getDimensionPixelSize(R.dimen.panel_slide_offset);
        int from;
        if(show) {
            from = offset;
        } else {
            from = 0;
        }
        int to;
        if(show) {
            to = 0;
        } else {
            to = offset;
        }
        Animation translateanimation = new TranslateAnimation(0F, 0F, from, to);
        translateanimation.setDuration(200L);
        Object interpolator;
        if(show)
        {
            interpolator = new AccelerateInterpolator();
        } else {
            interpolator = new DecelerateInterpolator();
        }
        translateanimation.setInterpolator(((android.view.animation.Interpolator) (interpolator)));
        if(show)
        {
            // When showing, the view becomes VISIBLE before the animation starts; when hiding,
            // GONE is set only after startAnimation is called.
            view.setVisibility(View.VISIBLE);
        }
        view.startAnimation(translateanimation);
        if(!show)
        {
            view.setVisibility(View.GONE);
        }
    }

    public final void setPanelVisible(boolean visible)
    {
        View view;
        int i;
        int visibility;
        if(visible) {
            view = this.panel;
            // The panel is built only on the first show; later shows skip straight to setting it
            // VISIBLE.
            if(view == null)
            {
                loaded = false;
                if(panel != null) {
                    panel.getVisibility();
                    host.removeContent(this.panel);
                    panel = null;
                }
                // createContent builds the view and addContent attaches it to the host; the list
                // and both buttons are then looked up inside this new view.
                host.addContent(panel = host.createContent());

                final RecyclerView recyclerview = (RecyclerView)panel.findViewById(R.id.panel_list);

                Pattern pattern = AppUtils.PACKAGE_SUFFIX_PATTERN;
                LinearLayoutManager layoutManager = new LinearLayoutManager(AppUtils.context);
                recyclerview.setLayoutManager(layoutManager);

                // The adapter's dark flag is on only on Android 10 or later, when the dark theme
                // setting is not DISABLED, and when the masked uiMode equals UI_MODE_NIGHT_YES.
                // Any other case, such as a masked value of UI_MODE_NIGHT_NO, gives 0.
                if(CommonUtils.isAndroid10OrLater())
                {
                    if(AppPreferences.getDarkThemeSetting() == DarkThemeSetting.DISABLED)
                    {
                        i = 0;
                    }
                    else {

                        Configuration newConfig = AppUtils.context.getResources().getConfiguration();
                        i = (newConfig.uiMode &
                                Configuration.UI_MODE_NIGHT_MASK
                        );
                        i = i == Configuration.UI_MODE_NIGHT_YES ? 1 : 0;

                    }
                } else {
                    i = 0;
                }

                adapter = new StartPageAdapter(host, i != 0);

                // TaskResultHandler kind 1 later fills this adapter: it clears loading, replaces
                // items and data, and notifies the list.
                adapter.reload();

                recyclerview.setAdapter(adapter);

                final View topview = panel.findViewById(R.id.panel_top);
                final View bottomview = panel.findViewById(R.id.panel_bottom);

                // The top button (kind 0) returns the list to its first item; the bottom one (kind
                // 1) smooth-scrolls to item 1.
                topview.setOnClickListener(new RecyclerClickListener(recyclerview, 0));
                bottomview.setOnClickListener(new RecyclerClickListener(recyclerview, 1));

                // Slides these two buttons in and out as the list scrolls.
                ScrollVisibilityListener scrollvisibilitylistener = new ScrollVisibilityListener(topview, bottomview, layoutManager);
                if(CommonUtils.isLollipopMr1OrLater())
                {
                    // On Lollipop MR1 and later, the scroll listeners are cleared before this one is
                    // added. Older versions use setOnScrollListener.
                    recyclerview.clearOnScrollListeners();
                    recyclerview.addOnScrollListener(scrollvisibilitylistener);
                } else {
                    recyclerview.setOnScrollListener(scrollvisibilitylistener);
                }
            }
            panel.setVisibility(View.VISIBLE);
            // When showing, root and footer follow the displaySearchBookmarkOnNewTabPage
            // preference; when hiding, they are always set GONE.
            visibility = PreferenceHolder.preferences.displaySearchBookmarkOnNewTabPage.getValue() ? View.VISIBLE : View.GONE;
        } else {
            view = this.panel;
            // Hiding before the first show changes nothing, including root and footer.
            if(view == null) {
                return;
            }
            view.setVisibility(View.GONE);
            visibility = View.GONE;
        }
        this.root.setVisibility(visibility);
        this.footer.setVisibility(visibility);
    }
}
