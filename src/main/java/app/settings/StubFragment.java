/*
 * Fragment base for screens that do no lifecycle work of their own. Subclasses get only onCreate,
 * onPause and onResume as hooks and cannot change the options menu here.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

/**
 * The lifecycle overrides below only call the superclass; onPrepareOptionsMenu(Menu) does nothing.
 * All are final except onPause, onResume and onCreate.
 */
public class StubFragment extends androidx.fragment.app.Fragment {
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

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final void onActivityResult(int i, int i1, Intent intent) {
        super.onActivityResult(i, i1, intent);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Open hook: subclasses do their setup here after calling super.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
