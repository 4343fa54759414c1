/*
 * Lists the saved autofill entries through an adapter over the shared store, and opens the editor
 * when one is tapped. The options menu can start capturing a form from the current tab. On older
 * Android levels it also toggles the WebView save-form-data and save-password settings, storing
 * each one in preferences and applying it to every open tab. The adapter is refreshed on each
 * resume, so edits made in the editor show up.
 */
package app.autofill;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ListView;

import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.settings.SettingsActivity;
import com.seldetra.sleipnir.tab.Tab;
import com.seldetra.sleipnir.tab.TabGroup;
import com.seldetra.sleipnir.tab.TabManager;
import com.seldetra.sleipnir.tab.TabPage;

import java.util.ArrayList;

import actionable.MainActivity2;

import anim.AnimUtils;

import app.settings.AppPreferences;
import app.settings.PreferenceHolder;
import app.util2.CommonUtils;
import app.util2.DrawerListAdapter;

public class AutofillListFragment extends SettingsActivity.TitledPaneFragment {
    /**
     * Created in onCreateView; the refresh posted from onResume and the editor's listener both
     * call notifyDataSetChanged on it.
     */
    public DrawerListAdapter adapter;

    @Override
    public final int getTitleResId() {
        return R.string.autofill_title;
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.autofill_list, menu);
        // Capturing needs a page, so Load is hidden while the current tab is blank.
        menu.findItem(R.id.menuLoad).setVisible(!TabManager.instance.getCurrentTab().isBlank());
        // The matching WebView setters are applied only below Android O (form data) and below
        // Jelly Bean MR2 (passwords), so the toggles are hidden on later levels.
        menu.findItem(R.id.menuNoSaveForm).setVisible(!CommonUtils.isOreoOrLater());
        menu.findItem(R.id.menuNoSavePassword).setVisible(!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2));
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menuNoSaveForm);
        AppPreferences currentPrefs = PreferenceHolder.preferences;
        // The checked states mirror the stored preference values; they do not follow the items'
        // names.
        item.setChecked(currentPrefs.saveFormData.getValue());
        menu.findItem(R.id.menuNoSavePassword).setChecked(currentPrefs.securitySavePassword.getValue());
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default: {
                return false;
            }
            case R.id.menuLoad: {
                // Runs the capture action and closes the settings screen.
                MainActivity2.CONFIGURE_AUTOFILL.execute();
                getActivity().finish();
                return true;
            }
            case R.id.menuNoSaveForm: {
                // Flips the check first; the new state is the one stored and applied.
                item.setChecked(!item.isChecked());
                AppPreferences pref = PreferenceHolder.preferences;
                pref.saveFormData.setValue(item.isChecked());
                ArrayList<TabGroup> groups = TabManager.instance.groups;
                // When groups is null, only the preference changes.
                if (null != groups) {
                    for (TabGroup group : groups)
                        for (Tab tab : (Iterable<Tab>) group.tabs) {
                            TabPage page = tab.controller.holder;
                            // Tabs without a page holder are skipped.
                            if (null != page) {
                                WebSettings settings = page.webView.getSettings();
                                boolean saveFormData = item.isChecked();
                                // Repeats the level check, so the setter runs only where the
                                // toggle is shown.
                                if (!CommonUtils.isOreoOrLater()) {
                                    settings.setSaveFormData(saveFormData);
                                }
                            }
                        }
                }
                break;
            }
            case R.id.menuNoSavePassword: {
                item.setChecked(!item.isChecked());
                AppPreferences pref = PreferenceHolder.preferences;
                pref.securitySavePassword.setValue(item.isChecked());
                ArrayList<TabGroup> groups = TabManager.instance.groups;
                if (null != groups) {
                    for (TabGroup group : groups)
                        for (Tab tab : (Iterable<Tab>) group.tabs) {
                            TabPage page = tab.controller.holder;
                            if (null != page) {
                                WebSettings settings = page.webView.getSettings();
                                boolean savePassword = item.isChecked();
                                if (!(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)) {
                                    settings.setSavePassword(savePassword);
                                }
                            }
                        }
                }
                break;
            }
        }
        // Both toggle cases break out to here and report the item as handled.
        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Posted rather than run directly, so the list refresh runs after resume has finished.
        AnimUtils.post(new DeferredAction(1, this));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.autofill_list, container, false);

        ListView listViewAutofill = view.findViewById(R.id.listAutofill);
        adapter = new DrawerListAdapter(AutofillRegistry.autofill);
        listViewAutofill.setAdapter(adapter);
        listViewAutofill.setOnItemClickListener(new EntryClickListener(this));
        return view;
    }
}
