/*
 * Feeds TRUE to a CheckBoxUpdater and checks that the label shows the text of
 * R.string.site_permission_allowed. It then checks that this id still has its fixed number, so a
 * renumbering of the resources fails here.
 */
package com.seldetra.sleipnir;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import site.permissions.CheckBoxUpdater;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
    /** The app's code names strings by number: the pinned ids must resolve at those numbers. */
    @Test
    public void pinnedStringResolvesThroughTheAppsCode() {
        Context context = RuntimeEnvironment.getApplication();
        TextView label = new TextView(context);
        new CheckBoxUpdater(new CheckBox(context), label).onReceiveValue(Boolean.TRUE);
        assertEquals(context.getString(R.string.site_permission_allowed), label.getText().toString());
        assertEquals(0x7f110177, R.string.site_permission_allowed);
    }
}
