/*
 * Builds MainActivity twice on fresh preferences and answers the terms request each time through
 * receiveResult, which delivers the result as onActivityResult would.
 */
package com.seldetra.sleipnir.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import app.settings.PreferenceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The first start shows the terms for result; declining ends the app, accepting stores the version. */
@RunWith(RobolectricTestRunner.class)
public class EulaGateTest {
    @Test
    public void termsGateTheStartUntilAccepted() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowActivity shadow = shadowOf(first.get());
        // The first start must ask for EulaStartActivity for result, matched by component class
        // name.
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(EulaStartActivity.class.getName(), started.intent.getComponent().getClassName());
        // A cancelled result must finish the activity and leave the accepted version at 0.
        shadow.receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertTrue(first.get().isFinishing());
        assertEquals(0, PreferenceHolder.preferences.eulaAcceptedVersion.getValue());
        // The first activity goes through pause, stop and destroy before the second is built.
        first.pause().stop().destroy();

        // The gate is still in force on the next start; accepting stores the accepted version.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadow = shadowOf(second);
        started = shadow.getNextStartedActivityForResult();
        assertEquals(EulaStartActivity.class.getName(), started.intent.getComponent().getClassName());
        // An OK result stores 3060180; the second start shows that the refusal stored nothing that
        // skips the terms.
        shadow.receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(3060180, PreferenceHolder.preferences.eulaAcceptedVersion.getValue());
    }
}
