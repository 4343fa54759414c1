package app.dalvatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.main.MainActivity;
import com.seldetra.sleipnir.settings.SettingsActivity;
import com.seldetra.sleipnir.tab.Tab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.aboutblank.NewsTopicsTest;
import app.aboutblank.StartPageTest;
import settings.actions.SettingsCategory;

/** The usual sites: defaults, open, new tab, add with suggestions, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class UsualSitesTest {
    static String name(int i) {
        return ((JsonObject) DalvaTraHolder.manager.siteList.get(i)).get("name").getAsString();
    }

    static ViewGroup tile(ViewGroup grid, int i) {
        return (ViewGroup) ((ViewGroup) grid.getChildAt(i / 3)).getChildAt(i % 3 * 2);
    }

    /** The dialog now showing: fills name and url, then presses the button. */
    static AlertDialog answer(String name, String url, int button) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        if (name != null) ((EditText) d.findViewById(R.id.usual_site_edit_name)).setText(name);
        if (url != null) ((EditText) d.findViewById(R.id.usual_site_edit_url)).setText(url);
        d.getButton(button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return d;
    }

    @Test
    public void job2_usualSites() throws Exception {
        MainActivity a = AppStart.startBrowser();
        assertEquals(a.getString(2131821311), name(0));
        assertEquals(a.getString(2131820939), name(2));
        String first = a.getString(2131821312), second = a.getString(2131820884);
        ViewGroup grid = StartPageTest.bind(a.browserLayout.bottomToolbar, 0).container;

        tile(grid, 0).performClick();
        tile(grid, 1).performLongClick();
        StartPageTest.waitFor(() -> NewsTopicsTest.loaded(first) && NewsTopicsTest.loaded(second));
        assertTrue(NewsTopicsTest.loaded(first) && NewsTopicsTest.loaded(second));

        // add: the suggestion list offers the open tabs; one fills the fields
        ((FrameLayout) grid.getChildAt(DalvaTraHolder.manager.pageCount)).getChildAt(0).performClick();
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView suggestions = add.findViewById(R.id.usual_site_edit_suggest_list);
        for (int i = 0; i < suggestions.getAdapter().getCount(); i++) {
            if (first.equals(((Tab) suggestions.getAdapter().getItem(i)).controller.url)) suggestions.performItemClick(null, i, i);
        }
        assertEquals(first, ((EditText) add.findViewById(R.id.usual_site_edit_url)).getText().toString());
        answer("Mine", "http://mine.example/", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Mine", name(3));

        // the settings pane: edit, delete
        SettingsActivity.openSettingsPane(SettingsCategory.USUAL_SITES, null);
        Intent pane = shadowOf(a).getNextStartedActivity();
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class, pane).setup().get();
        ViewGroup editor = s.findViewById(R.id.usual_sites_image);
        tile(editor, 3).performClick();
        answer("Yours", null, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Yours", name(3));
        tile(editor, 3).performClick();
        answer(null, null, DialogInterface.BUTTON_NEUTRAL);
        assertEquals("", ((JsonObject) DalvaTraHolder.manager.siteList.get(3)).get("url").getAsString());
    }
}
