/*
 * Sets the last version code one below the running one, starts the browser and finds the licence
 * dialog by its title. It then marks a newer version as found and cycles pause and resume,
 * expecting the update dialog and the found flag reset.
 */
package com.seldetra.sleipnir.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import app.settings.AppPreferences;
import app.settings.PreferenceHolder;
import app.util2.AppUtils;

import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** After an update the licence dialog shows; a newer version found shows the update notice once. */
@RunWith(RobolectricTestRunner.class)
public class UpdateNoticeTest {
    @Test
    public void licenceDialogAfterUpdateAndUpdateNotice() {
        AppUtils.init(RuntimeEnvironment.getApplication());
        AppPreferences prefs = PreferenceHolder.preferences;
        prefs.lastVersionCode.setValue(AppUtils.getVersionCode() - 1);
        AppStart.startBrowser();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Dialog licence = null;
        // All shown dialogs are scanned, not only the latest, since others may show after the
        // licence; with no match, licence stays null and the next line throws.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView title = d.findViewById(R.id.alertTitle);
            if (title != null && title.getText().toString().equals(RuntimeEnvironment.getApplication().getString(R.string.settings_licenseinfo))) licence = d;
        }
        assertTrue(((TextView) licence.findViewById(R.id.licensetext)).getText().length() > 0);
        licence.dismiss();

        prefs.smartUpdateFoundNewVersion.setValue(true);
        // The found version is one above the running one, e.g. 100 gives 101.
        prefs.smartUpdateVersionCode.setValue(AppUtils.getVersionCode() + 1);
        AppStart.controller.pause().resume();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.update),
                ((TextView) notice.findViewById(R.id.alertTitle)).getText().toString());
        // Clearing the found flag when the notice shows is what keeps it from coming back on the
        // next resume.
        assertFalse(prefs.smartUpdateFoundNewVersion.getValue());
    }
}
