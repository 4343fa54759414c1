package com.seldetra.sleipnir.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.settings.PreferenceHolder;

import com.seldetra.sleipnir.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** After the terms, the crash report (last run crashed), the welcome and the ad-block questions. */
@RunWith(RobolectricTestRunner.class)
public class StartupDialogsTest {
    @Test
    public void crashReportWelcomeAndAdBlockDialogsAfterTerms() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });   // the platform handler CrashReporter chains to
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The last run crashed: the handler MainActivity installed writes the report.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        File report = new File(a.getFilesDir(), "crashreport.json");
        assertTrue(report.exists());
        PreferenceHolder.preferences.welcomeCounter.setValue(2);
        ShadowActivity.IntentForResult terms = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(terms.intent, Activity.RESULT_OK, null);

        assertEquals(a.getString(R.string.crash_report_title), answer());
        assertTrue(answer().isEmpty());                           // the welcome dialog has no title, only its view
        assertEquals(a.getString(R.string.ad_block_intro_title), answer());
        assertTrue(PreferenceHolder.preferences.adBlockEnabled.getValue());
        assertTrue(a.ready);
        for (int i = 0; i < 100 && report.exists(); i++) Thread.sleep(20);
        assertFalse(report.exists());
    }

    /** Presses the positive button of the showing dialog and returns its title. */
    static String answer() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView title = dialog.findViewById(R.id.alertTitle);
        String text = title == null || !title.isShown() ? "" : title.getText().toString();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return text;
    }
}
