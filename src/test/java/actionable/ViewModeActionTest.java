/*
 * Adds a view-mode button through the button list in settings, then returns to the browser so the
 * toolbar holds the new button. It loads a page, taps the button, picks an agent and the rule
 * option in the dialog, and confirms. The test then checks that the tab's WebView uses that agent
 * and that the rule store holds a rule for the page's URL with the same agent.
 */
package actionable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import app.urlrule.RuleStoreHolder;
import app.urlrule.UrlRule;

import com.seldetra.common.MaterialSpinner;
import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.main.MainActivity;
import com.seldetra.sleipnir.settings.SettingsActivity;
import com.seldetra.sleipnir.tab.Tab;
import com.seldetra.sleipnir.tab.TabManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import settings.actions.BackupHolder;
import util.pair.Pair2;

/** A view-mode button added to the toolbar gives the page the chosen agent and keeps it as a rule. */
@RunWith(RobolectricTestRunner.class)
public class ViewModeActionTest {
    /**
     * Runs every task queued on the main looper, so clicks and posted UI work finish before the
     * next step.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void viewModeButtonSetsThePagesAgentAndSavesARule() throws Exception {
        MainActivity a = AppStart.startBrowser();
        ActivityController<SettingsActivity> c = ButtonListScreen.open(a);
        SettingsActivity s = c.get();
        s.findViewById(R.id.settings_add).performClick();
        idle();
        ButtonListScreen.choose(s, MainActivity2.VIEW_MODE);
        ButtonListScreen.top(s).findViewById(R.id.action_confirm).performClick();
        idle();
        // The settings screen is torn down, and the browser is paused and resumed with the
        // restore-done call, before the toolbar is searched. The new button must be in the bottom
        // bar's items by then.
        c.pause().stop().destroy();
        ButtonListScreen.settle();
        AppStart.controller.pause().resume();
        BackupHolder.backup.onRestoreDone();
        ButtonListScreen.settle();

        Tab tab = TabManager.instance.getCurrentTab();
        // The page is loaded first because the rule is later looked up by this exact URL.
        tab.loadUrl("https://example.com/a.html", null);
        idle();
        // Each toolbar item whose button is the view-mode action is clicked. If there is none, no
        // dialog opens and the latest-dialog lookup below does not get the rule dialog.
        for (Pair2 p : a.browserLayout.bottomBar.items)
            if (((CustomButton) p.first).activity == MainActivity2.VIEW_MODE) ((View) p.second).performClick();
        idle();
        // The desktop agent, kept as a rule for the page.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((MaterialSpinner) dialog.findViewById(R.id.rule_agent_spinner)).setSelection(2);
        ((CheckBox) dialog.findViewById(R.id.rule_enabled_check)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The spinner position and the userAgentAt index are both 2, so the agent is matched by
        // position.
        assertEquals(UrlRule.userAgentAt(2), tab.controller.holder.webView.getSettings().getUserAgentString());
        UrlRule rule = (UrlRule) RuleStoreHolder.ruleStore.queryByUrl("https://example.com/a.html").get();
        assertEquals(UrlRule.userAgentAt(2), rule.getUserAgent());
    }
}
