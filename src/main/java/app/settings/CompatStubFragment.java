/*
 * Preference-screen base whose lifecycle overrides only forward to the superclass. onDestroy,
 * onDestroyView, onDetach, onAttach, onActivityCreated, onActivityResult and onPrepareOptionsMenu
 * are final. onCreate, onStart, onResume, onPause, onStop and onCreatePreferences stay open for
 * panes.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

/**
 * Like StubFragment, on the preference-list fragment. The panes add their preferences in onCreate,
 * so onCreatePreferences adds none.
 */
public class CompatStubFragment extends androidx.preference.PreferenceFragmentCompat {
    /**
     * Shared navigator reference; nothing in this class reads it.
     */
    public static final AppNavigator app = AppNavigator.INSTANCE;

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Empty and final, so neither this fragment nor a subclass changes menu items here.
     */
    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final void onActivityResult(int i1, int i2, Intent intent) {
        super.onActivityResult(i1, i2, intent);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Has to exist because PreferenceFragmentCompat declares it abstract, and panes may still
     * override it.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }
}
