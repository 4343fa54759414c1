package actionable;

import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.seldetra.common.MaterialSpinner;
import com.seldetra.sleipnir.FilteredImageView;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.bookmark_history.BookmarkHistoryActivity;
import com.seldetra.sleipnir.main.MainActivity;
import com.seldetra.sleipnir.tab.GroupActivity;
import com.seldetra.sleipnir.tab.Tab;
import com.seldetra.sleipnir.tab.TabGroup;
import com.seldetra.sleipnir.tab.TabManager;
import com.seldetra.sleipnir.tab.TabTask;

import anim.AnimUtils;
import app.bookmark.BookmarkDatabaseHolder;
import app.bookmark.BookmarkNode;
import app.elements.ScriptInjection;
import app.autofill.AutofillStore;
import app.autofill.AutofillRegistry;
import app.settings.AppNavigator;
import app.search.LaunchExtraSetter;
import app.settings.PreferenceHolder;
import app.ui.MainActivityAction;
import app.ui.OverlayPanel;
import app.ui.compat.ActivityRegistry;
import app.ui.compat.ClickListener;
import app.urlrule.PreviewUpdateListener;
import app.urlrule.RuleModeToggleListener;
import app.urlrule.RuleSaveClickListener;
import app.urlrule.SpinnerVisibilityListener;
import app.urlrule.UrlRule;
import app.util2.AppUtils;
import app.util2.BooleanPref;
import app.util2.ChoiceDialogHelper;
import util.pair.Pair2;

import java.util.LinkedList;

/**
 * The actionable types. An actionable is one of these plus its JSON settings (TabItem). Each type
 * has a category for the chooser, a title, an icon and what it does when run. The name is stored
 * as _TYPE, so a renamed constant drops the saved buttons of that type.
 */
public enum MainActivity2 {
    BACK(SingleChoiceClickListener.NAVIGATION, R.string.action_back, R.drawable.ic_chevron_left_black_24px),
    FORWARD(SingleChoiceClickListener.NAVIGATION, R.string.forward, R.drawable.ic_action_forward),
    WEB_SEARCH(SingleChoiceClickListener.NAVIGATION, R.string.search, R.drawable.ic_search),
    OPEN_URL(SingleChoiceClickListener.NAVIGATION, R.string.app_open_in_new_tab, R.drawable.ic_link),
    BOOKMARK_FOLDER(SingleChoiceClickListener.NAVIGATION, R.string.action_bookmark_folder, R.drawable.ic_folder_black_24px),
    BOOKMARK_GROUP(SingleChoiceClickListener.NAVIGATION, R.string.action_bookmark_group, R.drawable.label_icon),
    OPEN_TAB_GROUP_VIEW(SingleChoiceClickListener.TAB, R.string.tab_groups, R.drawable.ic_tab_dropdown),
    NEW_TAB(SingleChoiceClickListener.TAB, R.string.blank_tab_title, R.drawable.plus),
    RESTORE_TAB(SingleChoiceClickListener.TAB, R.string.action_restore_tab, R.drawable.ic_refresh),
    CLOSE_TAB(SingleChoiceClickListener.TAB, R.string.action_close_tab, R.drawable.ic_action_close_tab),
    TEXT_ENCODING(SingleChoiceClickListener.PAGE, R.string.action_text_encoding, R.drawable.ic_action_text_encoding),
    SHARE(SingleChoiceClickListener.PAGE, R.string.share, R.drawable.ic_action_share),
    FIND_TEXT(SingleChoiceClickListener.PAGE, R.string.action_find_text, R.drawable.ic_action_find_text),
    SWITCH_UA(SingleChoiceClickListener.PAGE, R.string.user_agent, R.drawable.ic_globe_hollow),
    VIEW_MODE(SingleChoiceClickListener.PAGE, R.string.pref_view_modes, R.drawable.ic_domain),
    CONFIGURE_AUTOFILL(SingleChoiceClickListener.PAGE, R.string.autofill_title, R.drawable.ic_action_autofill),
    TRANSLATE(SingleChoiceClickListener.PAGE, R.string.action_translate, R.drawable.ic_go),
    EXTENSION(SingleChoiceClickListener.PAGE, R.string.action_extension, R.drawable.element),
    FULLSCREEN(SingleChoiceClickListener.APP, R.string.full_screen, R.drawable.ic_action_fullscreen),
    NIGHT_MODE(SingleChoiceClickListener.APP, R.string.action_night_mode, R.drawable.ic_action_night_mode),
    PANEL(SingleChoiceClickListener.APP, R.string.action_panel, R.drawable.ic_action_panel),
    EXIT_APP(SingleChoiceClickListener.APP, R.string.exit, R.drawable.ic_cross),
    // The tab bar has no category, so the chooser never offers a second one.
    _TAB_BAR(null, R.string.action_tab_bar, R.drawable.ic_tab_bar_expand);

    public static final AppNavigator navigator = AppNavigator.INSTANCE;
    public static final AppNavigator inflater = AppNavigator.INSTANCE;

    // Keys of the per-type settings rows (PrefRow, SpinnerItem).
    public static final String LANGUAGE_KEY = "AT_LANGUAGE";
    public static final String SWITCH_KEY = "AT_SWITCH";
    public static final String KEY_FOLDER_GUID = "AT_FOLDER_GUID";
    public static final String KEY_IS_GROUP = "AT_IS_GROUP";
    public static final String KEY_GROUP_GUID = "AT_GROUP_GUID";
    public static final String KEY_DEFAULT_PAGE = "AT_ELEMENT_ID";

    public final SingleChoiceClickListener category;
    public final int titleRes;
    public final int iconRes;

    MainActivity2(SingleChoiceClickListener category, int titleRes, int iconRes) {
        this.category = category;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
    }

    public final SingleChoiceClickListener getCategory() {
        return category;
    }

    public final int getTitleResId(boolean shortTitle) {
        return titleRes;
    }

    public final CharSequence getLabel(boolean shortTitle) {
        return AppUtils.context.getText(titleRes);
    }

    /**
     * A finished future carrying the title (OPEN_URL's own AT_TITLE when set), so callers treat
     * every type alike.
     */
    public final ActivityRegistry loadTitle(JsonObject json, boolean shortTitle) {
        String title = this == OPEN_URL ? AnimUtils.getString(json, "AT_TITLE", "") : "";
        return new ActivityRegistry((Object) (title.isEmpty() ? getLabel(shortTitle).toString() : title));
    }

    /**
     * The icon centred in the given frame (replacing what a recycled row held), or in a new one
     * when frame is null: (frame, icon).
     */
    public final Pair2 createView(JsonObject json, FrameLayout frame, int width, int height) {
        if (frame == null) frame = new FrameLayout(AppUtils.context);
        frame.removeAllViews();
        FilteredImageView icon = new FilteredImageView(AppUtils.context);
        updateIcon(json, false, icon);
        frame.addView(icon, new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
        return new Pair2(frame, icon);
    }

    public final void updateIcon(JsonObject json, boolean pressed, FilteredImageView icon) {
        icon.setImageResource(iconRes);
        MainActivity a = navigator.activity;
        icon.setActivated(this == FULLSCREEN ? a != null && a.fullscreen
                : this == NIGHT_MODE && PreferenceHolder.preferences.nightModeEnabled.getValue());
    }

    public final boolean isToggle() {
        return this == FULLSCREEN || this == NIGHT_MODE;
    }

    public final boolean usesTabColor() {
        return true;
    }

    /**
     * These types hold nothing outside their JSON, so removing or clearing one frees nothing.
     */
    public final void release() {
    }

    public final void onRemoved() {
    }

    /**
     * Rows of the type's own settings, shown under the fixed rows of the editor.
     */
    public final void addEditorItems(LinkedList items) {
        switch (this) {
            case TRANSLATE -> items.add(new PrefRow(this, 0));
            case OPEN_URL -> items.add(new PrefRow(this, 1));
            case BOOKMARK_FOLDER -> items.add(new SpinnerItem(this, 0));
            case BOOKMARK_GROUP -> items.add(new SpinnerItem(this, 1));
            case EXTENSION -> items.add(new SpinnerItem(this, 2));
            case CLOSE_TAB -> items.add(new CheckBoxPanel(0));
            case NIGHT_MODE -> items.add(new BrightnessPanel());
            default -> {
            }
        }
    }

    /**
     * The bookmark group or label saved under KEY_GROUP_GUID, or null.
     */
    public final BookmarkNode findTarget(JsonObject json) {
        String guid = AnimUtils.getString(json, KEY_GROUP_GUID, null);
        return guid == null ? null : (BookmarkNode) BookmarkDatabaseHolder.database.loadByGuid(guid).get();
    }

    public final void execute() {
        execute(null, null);
    }

    /**
     * Runs the action on the main screen. overlay is the panel host that PANEL fills.
     */
    public final void execute(JsonObject json, OverlayPanel overlay) {
        MainActivity a = navigator.activity;
        TabManager manager = TabManager.instance;
        if (a == null || manager == null) return;
        Tab tab = manager.getCurrentTab();
        switch (this) {
            case BACK -> tab.goBack();
            case FORWARD -> tab.goForward();
            case WEB_SEARCH -> a.openWebSearch("");
            case OPEN_TAB_GROUP_VIEW -> navigator.openActivity(GroupActivity.class);
            case NEW_TAB -> {
                TabGroup group = manager.currentGroup;
                Tab created = group.createTab(group.activeIndex + 1);
                created.loadHomePage();
                created.activate();
            }
            case RESTORE_TAB -> manager.tabStore.thumbnailCache.post(new TabTask(manager.tabStore, 4, manager.currentGroup));
            case OPEN_URL -> manager.openUrlInNewTab(AnimUtils.getString(json, "AT_URL", ""));
            // The bookmark screen opens on the folder page at the folder, or on the group page at the group or label.
            case BOOKMARK_FOLDER -> navigator.openActivityWith(BookmarkHistoryActivity.class, new LaunchExtraSetter(AnimUtils.getString(json, KEY_FOLDER_GUID, null), 0));
            case BOOKMARK_GROUP -> navigator.openActivityWith(BookmarkHistoryActivity.class, new LaunchExtraSetter(AnimUtils.getString(json, KEY_GROUP_GUID, null), 1));
            case EXTENSION -> {
                // As a button of the script panel: the extension's button on this page runs its callback.
                for (Object injection : tab.listener.selectedElements)
                    if (String.valueOf(((ScriptInjection) injection).script.elementId).equals(AnimUtils.getString(json, KEY_DEFAULT_PAGE, null))) ((ScriptInjection) injection).inject();
            }
            case CLOSE_TAB -> {
                // CLOSE_LOCKED_TAB closes a locked tab without asking.
                if (AnimUtils.getBoolean(json, "CLOSE_LOCKED_TAB", false)) tab.doClose(true);
                else tab.requestClose();
            }
            case NIGHT_MODE -> {
                BooleanPref night = PreferenceHolder.preferences.nightModeEnabled;
                night.setValue(!night.getValue());
                ScreenUtil.applyScreenSettings();
            }
            case SHARE -> navigator.shareText(tab.getUrl(), tab.getTitle());
            case FIND_TEXT -> tab.controller.holder.webView.showFindDialog(null, true);
            case TEXT_ENCODING -> {
                // The page is reloaded in the chosen text encoding.
                String[] names = {"UTF-8", "Shift_JIS", "EUC-JP", "ISO-2022-JP", "GBK", "Big5", "EUC-KR", "windows-1252"};
                WebView view = tab.controller.holder.webView;
                new AlertDialog.Builder(a).setTitle(titleRes).setItems(names, (dialog, which) -> {
                    view.getSettings().setDefaultTextEncodingName(names[which]);
                    view.reload();
                }).show();
            }
            case CONFIGURE_AUTOFILL -> {
                // Runs the form-capture script; the page sends its form values back through the bridge.
                tab.loadUrl(AutofillRegistry.autofill.label, null);
            }
            case FULLSCREEN -> {
                a.fullscreen = a.forceFullscreen = !a.fullscreen;
                a.updateFullscreen();
            }
            case EXIT_APP -> new MainActivityAction(a, 5).run();
            case PANEL -> showPanel(json, overlay);
            case SWITCH_UA -> {
                // A temporary rule with the chosen agent: TabTask 9 sets it on the tab and reloads.
                ChoiceDialogHelper agents = new ChoiceDialogHelper(a, titleRes);
                for (int i = 0; i < UrlRule.userAgentLabels.length; i++)
                    agents.addItem(UrlRule.userAgentLabels[i], new TabTask(tab.controller, 9, UrlRule.createUrlRule(UrlRule.userAgentAt(i), true)), true);
                agents.show();
            }
            case VIEW_MODE -> {
                // As in the page menu, a blank tab has no page to give a view mode.
                if (!tab.isBlank()) showViewMode(a, tab);
            }
            default -> {
                // The tab bar is the toolbar's slot for the tab strip and is never shown as a button.
                // TRANSLATE has only its settings row in the tree.
            }
        }
    }

    /**
     * The page's view mode in the dialog form of the rule editor: OK gives the tab the chosen
     * agent or app (TabTask 9) and, with the box checked, also saves it as a rule for the page.
     */
    static void showViewMode(MainActivity a, Tab tab) {
        View form = navigator.inflateView(R.layout.url_rule_editor);
        UrlRule rule = UrlRule.createUrlRule(null, false);
        rule.originalUrl = tab.getUrl();
        RadioButton agent = form.findViewById(R.id.rule_any_check);
        EditText agentText = form.findViewById(R.id.rule_agent_edit), pattern = form.findViewById(R.id.rule_url_edit);
        MaterialSpinner agents = form.findViewById(R.id.rule_agent_spinner), apps = form.findViewById(R.id.rule_app_spinner), match = form.findViewById(R.id.rule_method_spinner);
        TextView preview = form.findViewById(R.id.rule_preview_text);
        CheckBox save = form.findViewById(R.id.rule_enabled_check);
        agent.setOnCheckedChangeListener(new RuleModeToggleListener(agents, agentText, apps, 2));
        ((RadioButton) form.findViewById(R.id.rule_app_check)).setOnCheckedChangeListener(new RuleModeToggleListener(agents, agentText, apps, 3));
        agents.setOnItemSelectedListener(new SpinnerVisibilityListener(agents, agentText, 1));
        match.setOnItemSelectedListener(new PreviewUpdateListener(rule, match, preview, pattern, 1));
        save.setOnCheckedChangeListener(new RuleModeToggleListener(match, preview, pattern));
        agents.setEntries(UrlRule.userAgentOptions(a));
        apps.setEntries(UrlRule.resolveApps(rule.originalUrl, null));
        match.setEntries(UrlRule.matchingTypeOptions(a));
        agent.setChecked(true);
        agentText.setVisibility(View.GONE);
        save.setText(R.string.save);
        new RuleModeToggleListener(match, preview, pattern).onCheckedChanged(save, false);
        ((View) form.findViewById(R.id.rule_save_button).getParent()).setVisibility(View.GONE);
        new AlertDialog.Builder(a).setTitle(R.string.pref_view_modes).setView(form).setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new RuleSaveClickListener(rule, agent, agentText, agents, apps, save, match, pattern, new TabTask(tab.controller, 9, rule))).show();
    }

    /**
     * Shows the panel's cells, X_NUM to a row, over the page; as in the cell editor, each later row
     * is placed above the earlier ones. A tapped cell runs and closes the
     * panel unless PC_KEEP_PANEL_OPENED; a long press runs its alternative action; the last row
     * opens the cell editor.
     */
    public static void showPanel(JsonObject json, OverlayPanel overlay) {
        LinearLayout grid = new LinearLayout(AppUtils.context);
        grid.setOrientation(LinearLayout.VERTICAL);
        grid.setBackgroundColor(AnimUtils.resolveColor(overlay.activity, android.R.attr.colorBackground, 0xFFFFFFFF));
        JsonArray cells = AnimUtils.getArray(json, "CELLS");
        int columns = AnimUtils.getInt(json, "X_NUM", 4);
        LinearLayout row = null;
        for (int i = 0; cells != null && i < cells.size(); i++) {
            if (i % columns == 0) {
                row = new LinearLayout(AppUtils.context);
                grid.addView(row, 0, new LinearLayout.LayoutParams(-1, AppUtils.dpToPx(64)));
            }
            CellInheritor cell = new CellInheritor(AnimUtils.getObject(cells, i));
            View view = new View(AppUtils.context);
            if (cell.isValid()) {
                view = cell.buildRow(R.drawable.bg_cell);
                boolean keep = AnimUtils.getBoolean(cell.json, "PC_KEEP_PANEL_OPENED", false);
                view.setOnClickListener(new ClickListener(cell, 3, keep ? null : (Runnable) overlay::hideOverlay));
                view.setOnLongClickListener(new LongClickHandler(cell, 1, overlay));
            }
            row.addView(view, new LinearLayout.LayoutParams(0, -1, 1F));
        }
        Button edit = new Button(AppUtils.context);
        edit.setText(R.string.settings_action_edit_action_cell_desc);
        edit.setOnClickListener(new ActionClickListener(json, AnimUtils.getBoolean(json, "CB_LEFT", true), overlay));
        grid.addView(edit);
        overlay.hideOverlay();
        overlay.overlayView = grid;
        // The panel sits above the bottom bar, which stays in reach.
        FrameLayout.LayoutParams place = new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM);
        place.bottomMargin = overlay.activity.browserLayout.bottomBar.container.getHeight();
        overlay.activity.getContentView().addView(grid, place);
    }
}
