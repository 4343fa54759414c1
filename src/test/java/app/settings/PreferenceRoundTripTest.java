package app.settings;

import static org.junit.Assert.assertEquals;

import app.util2.AppUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A setting written through the shared holder is read back by a fresh AppPreferences. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceRoundTripTest {
    @Test
    public void intPreferenceRoundTrips() {
        AppUtils.init(RuntimeEnvironment.getApplication());
        assertEquals(0, new AppPreferences().eulaAcceptedVersion.getValue());
        PreferenceHolder.preferences.eulaAcceptedVersion.setValue(3060180);
        assertEquals(3060180, new AppPreferences().eulaAcceptedVersion.getValue());
    }
}
