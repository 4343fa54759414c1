/*
 * Dialog fragment for a CustomDialogPreference that takes its content view from the preference and
 * reports the close result back to it.
 */
package app.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.preference.PreferenceDialogFragmentCompat;

import com.seldetra.sleipnir.CustomDialogPreference;

public final class PreferenceDialogFragment extends PreferenceDialogFragmentCompat {
    public final CustomDialogPreference preference;

    public PreferenceDialogFragment(CustomDialogPreference preference2) {
        this.preference = preference2;
        // "key" is the argument PreferenceDialogFragmentCompat reads to find its preference.
        Bundle bundle = new Bundle(1);
        bundle.putString("key", preference2.getKey());
        setArguments(bundle);
    }

    @Override
    public final View onCreateDialogView(Context context) {
        return this.preference.createCustomDialogView();
    }

    /**
     * z is true when the dialog closed with the positive button; the preference receives it as its
     * enabled state.
     */
    @Override
    public final void onDialogClosed(boolean z) {
        this.preference.setDialogEnabled(z);
    }
}
