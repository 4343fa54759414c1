/*
 * Drives the URL-rule settings screen end to end. It registers activities with Robolectric's
 * package manager so the seeded default rules are kept, then opens the rule list. From there it
 * sorts, toggles and deletes rows through dialogs and adds a rule in the editor. Last, it loads
 * pages in a tab to see the enabled rules take effect. pick and confirm act on whichever dialog
 * was shown last. await interleaves the rule store's executor with the main looper, so each check
 * after a UI action waits for the work that action started.
 */
package app.urlrule;

import static com.seldetra.sleipnir.settings.SettingsScreens.click;
import static com.seldetra.sleipnir.settings.SettingsScreens.idle;
import static com.seldetra.sleipnir.settings.SettingsScreens.pane;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import app.settings.PreferenceHolder;

import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.settings.SettingsActivity;
import com.seldetra.sleipnir.settings.SettingsScreens;
import com.seldetra.sleipnir.tab.Tab;
import com.seldetra.sleipnir.tab.TabManager;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** URL rules: the seeded list, sort, enable, delete, a new rule, and pages following the enabled rules. */
@RunWith(RobolectricTestRunner.class)
public class UrlRulesJobTest {
    /**
     * Polls at most 200 rounds of about 10 ms each. Each round blocks on an empty task submitted
     * to the rule store's executor, giving work queued there a turn. It then idles the main thread
     * so posted results reach the adapter. The closing assertTrue turns a timeout of roughly 2 s
     * into a failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            RuleStoreHolder.ruleStore.executor.submit(() -> null).get();
            idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void pick(int item) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog may be either the AndroidX or the framework AlertDialog, so the list
        // view is fetched from whichever class it is.
        ListView list = d instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) d).getListView() : ((android.app.AlertDialog) d).getListView();
        shadowOf(list).performItemClick(item);
        idle();
    }

    private static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Presses the positive button the same two ways, then idles so the click's posted work
        // runs before the caller continues.
        if (d instanceof androidx.appcompat.app.AlertDialog) ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        else ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void ruleListEditorAndPagesFollowingRules() throws Exception {
        // The device has the apps of the default rules (rules for missing apps are dropped from the list).
        ComponentName mapsApp = new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // All three components are registered before the settings screen opens, so none of the
        // default rules is dropped and the list reaches six.
        pm.addActivityIfNotPresent(mapsApp);
        // A VIEW filter with the default category and the https scheme lets an https intent
        // resolve to mapsApp; the final step of the test depends on this.
        android.content.IntentFilter view = new android.content.IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme("https");
        pm.addIntentFilterForActivity(mapsApp, view);
        pm.addActivityIfNotPresent(new ComponentName("com.google.android.youtube", "com.google.android.youtube.WatchActivity"));
        pm.addActivityIfNotPresent(new ComponentName("jp.co.gnavi.activity", "jp.co.gnavi.activity.GourmetNavigationActivity"));
        SettingsActivity settings = SettingsScreens.open();
        click(settings, "MANAGE_PAGE_VIEW_MODE");
        UrlRuleListFragment list = (UrlRuleListFragment) pane(settings);
        ListView rows = list.getView().findViewById(R.id.list);
        // Seeded on the first start, all disabled.
        await(() -> list.adapter.items != null && list.adapter.items.size() == 6);
        // items holds untyped objects, hence the cast to UrlRule on each one.
        for (Object rule : list.adapter.items) assertFalse(((UrlRule) rule).enabled);

        // Sort by URL pattern.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_sort));
        // Item 2 of the sort dialog is URL-pattern ascending, as the stored preference checked
        // below confirms.
        pick(2);
        // Ascending order puts "*://m.…" before "*://maps.…" because '.' sorts before 'a', so this
        // pattern lands at index 0.
        await(() -> "*://m.youtube.com/*watch*v=*".equals(((UrlRule) list.adapter.items.get(0)).urlPattern));
        assertEquals(SortOrder.URL_PATTERN_ASC.name(), PreferenceHolder.preferences.viewModeSortType.getValue());

        // Enable the Maps rule by its switch; delete the first YouTube rule after confirming.
        int maps = 2;
        // Index 2 follows from that sort order; the assertion makes sure the switch below is
        // flipped on the intended row.
        assertEquals("*://maps.google.com/*", ((UrlRule) list.adapter.items.get(maps)).urlPattern);
        ((CompoundButton) list.adapter.getView(maps, null, rows).findViewById(R.id.pinCheckbox)).setChecked(true);
        // Long-pressing row 0 opens its menu. pick(1) takes the second entry and confirm accepts
        // the prompt that follows, leaving five rules.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, list.adapter.getItemId(0));
        pick(1);
        confirm();
        await(() -> list.adapter.items.size() == 5);

        // Add a rule: a custom pattern with a typed user agent, enabled.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_add_filter_pattern));
        idle();
        UrlRuleEditorFragment editor = (UrlRuleEditorFragment) pane(settings);
        ((EditText) editor.getView().findViewById(2131296960)).setText("example.com/*");
        com.seldetra.common.MaterialSpinner agents = editor.getView().findViewById(2131296966);
        // The item-click listener is called directly with the last position, getCount() - 1, as a
        // tap on that entry would.
        agents.autoCompleteView.getOnItemClickListener().onItemClick(null, null, agents.getCount() - 1, 0);
        ((EditText) editor.getView().findViewById(2131296964)).setText("Agent/2.0");
        ((CheckBox) editor.getView().findViewById(2131296506)).setChecked(true);
        // This click saves the rule: the wait below needs the list pane back with one more row.
        editor.getView().findViewById(2131296718).performClick();
        idle();
        // Six again: five left after the delete plus the new rule.
        await(() -> pane(settings) == list && list.adapter.items.size() == 6);

        // A page matching the new rule loads with its user agent.
        settings.finish();
        // With settings finished, the current tab's WebView is the one whose user-agent string
        // must change once the rule matches the loaded URL.
        Tab tab = TabManager.instance.getCurrentTab();
        tab.loadUrl("https://example.com/page", null);
        await(() -> "Agent/2.0".equals(tab.controller.holder.webView.getSettings().getUserAgentString()));

        // A Maps page opens in the Maps app the device has.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        // The loop just above drained every started activity recorded so far, so the first intent
        // found below is the one this load causes.
        tab.loadUrl("https://maps.google.com/maps?q=tokyo", null);
        Intent started = null;
        // Polls up to 100 rounds, idling the main looper each time, in case the intent is started
        // only after later queued work.
        for (int i = 0; i < 100 && started == null; i++) {
            idle();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(10);
        }
        // The rule switched on earlier is the one matching this URL, so the page goes to mapsApp
        // with the URL as its data.
        assertEquals(mapsApp, started.getComponent());
        assertEquals("https://maps.google.com/maps?q=tokyo", started.getDataString());
    }
}
