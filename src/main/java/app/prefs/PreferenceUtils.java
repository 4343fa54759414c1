package app.prefs;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

public final class PreferenceUtils {

    /**
     * Removes the preference from the group that holds it. A preference with no parent is left as
     * it is.
     */
    public static void removePreference(Preference preference) {
        PreferenceGroup parent = preference.getParent();
        if (parent != null) {
            parent.removePreference(preference);
        }
    }
}
