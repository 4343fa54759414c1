/*
 * Hosts the settings screens. onCreate picks a single pane: either the one named by the KEY_PANE
 * intent extra, or the main settings list. On large screens at top level it shows the main list
 * beside a detail pane instead. Preference click listeners then call replaceFragment, which hides
 * the pane tagged FRAGMENT_TAG, adds the new one under the same tag and records a back-stack
 * entry, so Back and the up button unwind one pane at a time. Each pane base class swaps its title
 * into the activity on start and puts the previous title back on stop, through swapTitle.
 */
package com.seldetra.sleipnir.settings;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.GeolocationPermissions;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.ListPreference;
import androidx.preference.ListPreferenceDialogFragmentCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import app.autofill.AutofillEditFragment;
import app.autofill.AutofillListFragment;
import app.autofill.ExtraWriter;
import app.backup.BackupSettingsFragment;
import app.elements.ElementSettingsFragment;
import app.feed.TopicsSettingsFragment;
import app.gesture.GestureSettingsFragment;
import app.pass.sync.PassAccountFragment;
import app.pass.sync.PassAutoSyncFragment;
import app.pass.sync.PassLoginFragment;
import app.prefs.PreferenceUtils;
import app.settings.BaseActivity;
import app.settings.CompatStubFragment;
import app.settings.OpenStubFragment;
import app.settings.PreferenceDialogFragment;
import app.settings.PreferenceHolder;
import app.sync.SyncHolder;
import app.dalvatra.DalvaTraFragment;
import app.util2.AppUtils;
import app.util2.CommonUtils;

import com.seldetra.sleipnir.CustomDialogPreference;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.tab.Tab;
import com.seldetra.sleipnir.tab.TabGroup;
import com.seldetra.sleipnir.tab.TabManager;
import com.seldetra.sleipnir.tab.TabPage;

import actionable.CellGridFragment;
import actionable.ToolbarSettingsFragment;

import settings.actions.BackupHolder;
import settings.actions.SettingsCategory;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Locale;

public class SettingsActivity extends BaseActivity {
    public static final int RESERVED = 0;

    /**
     * Set only in dual-pane mode; swapTitle writes to it when non-null and to the support action
     * bar otherwise.
     */
    public TextView titleView;

    /**
     * Top-level list: each entry in prefs_main opens a sub-pane or runs an action through its own
     * click listener. The sync and website entries are re-checked whenever the pane is resumed or
     * shown again.
     */
    public static class MainSettingsFragment extends SettingsPaneFragment {

        @Override
        public final void onHiddenChanged(boolean pHidden) {
            // Panes pushed over this one only hide it, and hiding does not pause it, so onResume
            // does not run again when they are popped; this callback repeats that refresh when the
            // pane is shown again.
            if (pHidden)
                return;

            boolean signedIn = SyncHolder.client.isLoggedIn();
            // PASS_SYNC is usable only while the sync client reports a login.
            findPreference("PASS_SYNC").setEnabled(signedIn);

            Preference targetPref = findPreference("WEBSITE_SETTINGS");
            GeolocationPermissions geopermission = GeolocationPermissions.getInstance();
            // Disabled first, so it stays off when no GeolocationPermissions instance is
            // available; otherwise the outcome is left to PreferenceEnabledCallback, which
            // getOrigins calls later with the stored origins.
            targetPref.setEnabled(false);
            if (geopermission != null) {
                geopermission.getOrigins(
                        new PreferenceEnabledCallback(this, targetPref) );
            }
        }

        @Override
        public final void onResume() {
            super.onResume();
            // Same refresh as in onHiddenChanged, run on first display and each time the fragment
            // resumes.
            boolean signedIn = SyncHolder.client.isLoggedIn();
            findPreference("PASS_SYNC").setEnabled(signedIn);

            Preference targetPref = findPreference("WEBSITE_SETTINGS");
            GeolocationPermissions geopermission = GeolocationPermissions.getInstance();
            targetPref.setEnabled(false);
            if (geopermission != null) {
                geopermission.getOrigins(
                        new PreferenceEnabledCallback( this, targetPref ) );
            }
        }

        @Override
        public final void onPause() {
            super.onPause();
            BackupHolder.backup.onRestoreDone();
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Preferences must be inflated before any findPreference lookup. Every key wired below is expected
            // to exist in prefs_main.
            addPreferencesFromResource(R.xml.prefs_main);

            // Each listener gets this fragment so it can reach the hosting SettingsActivity when
            // clicked.
            findPreference("UI").setOnPreferenceClickListener( new OpenExtraPageListener(this));
            findPreference("TAB").setOnPreferenceClickListener( new OpenTabSettingsListener(this));
            findPreference("GESTURE").setOnPreferenceClickListener( new OpenGestureSettingsListener(this));
            findPreference("CUSTOM_BUTTONS").setOnPreferenceClickListener( new OpenToolbarSettingsListener(this));

            findPreference("PAGE_CONTENT").setOnPreferenceClickListener( new OpenPrivacyPageListener(this));
            findPreference("TEXT_SIZE").setOnPreferenceClickListener( new OpenFontSizeClickListener(this));
            findPreference("PAGE_ZOOM").setOnPreferenceClickListener( new OpenSecondarySettingsClickListener(this));
            findPreference("AD_BLOCK").setOnPreferenceClickListener( new OpenThirdSettingsClickListener(this));
            findPreference("MANAGE_PAGE_VIEW_MODE").setOnPreferenceClickListener( new OpenOtherSettingsClickListener(this));

            // These six listeners each build a new pane on click and push it with
            // SettingsActivity.replaceFragment. In order they open the download pane, the security
            // pane, the autofill list, the privacy pane, the pass login or account pane depending
            // on sign-in, and the pass auto-sync pane.
            findPreference("DOWNLOAD").setOnPreferenceClickListener( new DownloadPaneListener(this));
            findPreference("SECURITY").setOnPreferenceClickListener( new SecurityPaneListener(this));
            findPreference("AUTOFILL").setOnPreferenceClickListener( new AdvancedPaneListener(this));
            findPreference("BOOKMARK").setOnPreferenceClickListener( new PrivacyPaneListener(this));
            findPreference("PASS_ACCOUNT").setOnPreferenceClickListener( new TitledPaneListener(this));
            findPreference("PASS_SYNC").setOnPreferenceClickListener( new FragmentPaneListener(this));

            findPreference("MANAGE_EXTENSIONS").setOnPreferenceClickListener( new OpenDisplayPreferenceListener(this));
            findPreference("OTHERS").setOnPreferenceClickListener( new OpenAboutPageListener( this ));

            findPreference("BACKUP").setOnPreferenceClickListener( new OpenHistoryPreferenceListener( this ));
            findPreference( "USAGE" ).setOnPreferenceClickListener(
                    new ClearDataAndFinishListener( this ));
            findPreference("REPORT_A_PROBLEM").setOnPreferenceClickListener( new ShowTabAndFinishListener( this ));
            findPreference("EULA").setOnPreferenceClickListener( new OpenEulaFirstPageListener( this ));
            findPreference("PRIVACY_POLICY").setOnPreferenceClickListener( new OpenEulaSecondPageListener( this ));
            findPreference("ABOUT_SLEIPNIR").setOnPreferenceClickListener( new OpenLicenseListener( this ));
        }

        @Override
        public final int getTitleResId() {
            return R.string.settings_title;
        }
    }

    /**
     * Security pane: it only inflates prefs_security, and its preferences get no extra wiring
     * here.
     */
    public static class SecuritySettingsFragment extends SettingsPaneFragment {

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            addPreferencesFromResource(R.xml.prefs_security);
        }

        @Override
        public final int getTitleResId() {
            return R.string.settings_security;
        }
    }

    /**
     * Privacy pane: the accept-cookies preference always gets a CookieAcceptListener, while the
     * third-party cookie preference is kept only on Lollipop or later.
     */
    public static class PrivacySettingsFragment extends SettingsPaneFragment {

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            addPreferencesFromResource(R.xml.prefs_privacy);

            final CookieAcceptListener cookieAcceptPreferenceListener =
                    new CookieAcceptListener();
            final Preference cookiePreference =
                    findPreference( "PRIVACY_ACCEPT_COOKIES" );
            cookiePreference.setOnPreferenceChangeListener( cookieAcceptPreferenceListener);

            final Preference blockThirdPartyCookies =
                    findPreference( "PRIVACY_BLOCK_THIRD_PARTY_COOKIES" );
            // The lookup is null-checked, so a missing key is skipped. On older releases the
            // preference is removed rather than given a listener.
            if( blockThirdPartyCookies != null ){
                if (CommonUtils.isLollipopOrLater()) {
                    final DelayedSettingChangeListener delayedSettingChangeListener =
                            new DelayedSettingChangeListener();
                    blockThirdPartyCookies.setOnPreferenceChangeListener( delayedSettingChangeListener);
                }
                else {
                    PreferenceUtils.removePreference(blockThirdPartyCookies);
                }
            }
        }

        @Override
        public final int getTitleResId() {
            return R.string.tor_privacy_settings_title;
        }
    }

    public static class DownloadSettingsFragment extends SettingsPaneFragment {

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            addPreferencesFromResource(R.xml.prefs_downloads);
        }

        @Override
        public final int getTitleResId() {
            return R.string.download_settings_title;
        }
    }

    /**
     * Tab pane: wires the auto-fit, offline-tab and open-in-same-tab preferences.
     * applyMultipleWindows pushes a setting out to every open tab's web view.
     */
    public static class TabSettingsFragment extends SettingsPaneFragment {

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            addPreferencesFromResource(R.xml.prefs_tab);

            Preference autoFitPreference = findPreference("AUTO_FIT_PAGES");
            TextReflowChangeListener listener = new TextReflowChangeListener();
            autoFitPreference.setOnPreferenceChangeListener( listener);

            SwitchPreferenceCompat offlineTabPreference = (SwitchPreferenceCompat) findPreference("OFFLINE_TAB");
            // Copies the stored offlineTab value into the switch each time the pane is created.
            offlineTabPreference.setChecked(PreferenceHolder.preferences.offlineTab.getValue());

            SwitchPreferenceCompat alwaysOpenInSameTabPreference =
                    (SwitchPreferenceCompat) findPreference("ALWAYS_OPEN_IN_SAME_TAB");
            // This switch carries both a change listener and a click listener; the click listener
            // also receives the switch itself.
            alwaysOpenInSameTabPreference.setOnPreferenceChangeListener( new InvertedSettingListener( this ));
            alwaysOpenInSameTabPreference.setOnPreferenceClickListener(
                    new SwitchConfirmClickListener( this,
                            alwaysOpenInSameTabPreference ));
        }

        @Override
        public final int getTitleResId() {
            return R.string.settings_tab_group_settings;
        }

        // Applies the multiple-windows setting to the web view of every open tab
        public static void applyMultipleWindows( TabSettingsFragment fragment,
                                                 boolean multipleWindows ) {
            // Walks TabManager's groups and then their tabs. A null group list ends the call at
            // once, and tabs whose controller has no holder are skipped.
            final ArrayList<TabGroup> lTabGroups =
                    TabManager.instance.groups;
            if( lTabGroups == null ) {
                return;
            }
            for( final TabGroup lTabGroup : lTabGroups) {
                final LinkedList<Tab> lTabs = lTabGroup.tabs;
                for( final Tab lTab : lTabs) {
                    final TabPage lTabPage =
                            lTab.controller.holder;
                    if( lTabPage == null ) {
                        continue;
                    }
                    lTabPage.webView.getSettings().setSupportMultipleWindows( multipleWindows );
                }
            }
        }
    }

    /**
     * Search-engine pane: fills the engine list to suit the locale, then sets a default URL that
     * always matches one of the values just installed.
     */
    public static class SearchEngineSettingsFragment extends SettingsPaneFragment {

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            addPreferencesFromResource(R.xml.prefs_search_engine);

            ListPreference searchEnginePreference = (ListPreference) findPreference("DETAILS_SEARCH_ENGINE_SETTING");
            // Japanese locale: the special build gets a five-engine list. Any other build loses
            // the preference and returns early, so no default is set.
            if( CommonUtils.isJapaneseLocale() ) {
                if( AppUtils.isSpecialBuild() ){
                    // Entries and entry values are parallel arrays, with label i pairing with URL
                    // i, so both must keep the same length and order. Each URL carries a %1$s
                    // format slot.
                    searchEnginePreference.setEntries(
                            new String[]{
                                    AppUtils.context.getString( R.string.search_name_sleipnir_lite ),
                                    AppUtils.context.getString( R.string.search_name_yahoojp ),
                                    AppUtils.context.getString( R.string.search_name_google ),
                                    AppUtils.context.getString( R.string.search_name_bing ),
                                    AppUtils.context.getString( R.string.search_name_duckduckgo )
                            });
                    searchEnginePreference.setEntryValues(
                            new String[]{
                                    "https://searchprovider.search-portal.example/search/mobile-android.php?eng=ss&q=%1$s",
                                    "https://search.yahoo.co.jp/search?ei=UTF-8&fr=slm-and&p=%1$s",
                                    "https://www.google.co.jp/m?q=%1$s",
                                    "https://www.bing.com/search?q=%1$s",
                                    "https://duckduckgo.com/?q=%1$s"
                            });
                }
                else {
                    PreferenceUtils.removePreference(searchEnginePreference);
                    return;
                }
            }
            else {
                // All other locales get a four-engine list.
                searchEnginePreference.setEntries(
                        new String[]{
                                AppUtils.context.getString( R.string.search_name_google ),
                                AppUtils.context.getString( R.string.search_name_bing ),
                                AppUtils.context.getString( R.string.search_name_baidu ),
                                AppUtils.context.getString( R.string.search_name_duckduckgo )
                        });
                searchEnginePreference.setEntryValues(
                        new String[]{
                                "https://www.google.com/m?q=%1$s",
                                "https://www.bing.com/search?q=%1$s",
                                "https://m.baidu.com/s?word=%1$s",
                                "https://duckduckgo.com/?q=%1$s"
                        });
            }
            // Default search engine
            final String url;
            // The default must equal one of the entry values above. For example, a zh_CN default
            // locale takes the third non-Japanese value, while zh_TW matches neither test and
            // falls to the first value.
            if( CommonUtils.isJapaneseLocale() ) {
                url = "https://searchprovider.search-portal.example/search/mobile-android.php?eng=ss&q=%1$s";
            }
            else
            if( Locale.getDefault().equals(Locale.CHINA) ) {
                url = "https://m.baidu.com/s?word=%1$s";
            }
            else {
                url = "https://www.google.com/m?q=%1$s";
            }

            // Only sets the default held by the preference; a selection already stored stays as it
            // is.
            searchEnginePreference.setDefaultValue(url);
        }

        @Override
        public final int getTitleResId() {
            return R.string.search_engine_manage_title;
        }
    }

    /**
     * Fullscreen pane: removes the preferences that the running Android release cannot use.
     */
    public static class FullscreenSettingsFragment extends SettingsPaneFragment {

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            addPreferencesFromResource(R.xml.prefs_fullscreen);

            // Below KitKat both the navigation-bar option and the orientation-with-video option
            // are removed.
            if( !CommonUtils.isKitKatOrLater() ) {
                Preference showNavigationPreference = findPreference("SHOW_NAVIGATION_BAR_IN_FULLSCREEN");
                PreferenceUtils.removePreference(showNavigationPreference);

                Preference adjustScreenOrientationPreference =
                        findPreference("ADJUST_SCREEN_ORIENTATION_WITH_FULL_SCREEN_VIDEO");
                PreferenceUtils.removePreference(adjustScreenOrientationPreference);
            }
            // Below Android 10 the dark-theme option is removed as well.
            if( !CommonUtils.isAndroid10OrLater() ) {
                Preference showNavigationPreference = findPreference("DARK_THEME_SETTING");
                PreferenceUtils.removePreference(showNavigationPreference);
            }
        }

        @Override
        public final int getTitleResId() {
            return R.string.full_screen_title;
        }
    }

    /**
     * Extensions pane: it only inflates prefs_extensions.
     */
    public static class ExtensionsSettingsFragment extends SettingsPaneFragment {

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            addPreferencesFromResource(R.xml.prefs_extensions);
        }

        @Override
        public final int getTitleResId() {
            return R.string.extensions_title;
        }
    }

    /**
     * Base for preference panes. onStart swaps this pane's title into the activity and keeps the old
     * one, and onStop puts it back, so titles unwind as stacked panes are popped.
     */
    public static abstract class SettingsPaneFragment extends CompatStubFragment {

        /**
         * Title showing before onStart, written back in onStop. Example: over the main list titled
         * settings_title, opening the security pane stores that title and shows settings_security;
         * popping the security pane restores settings_title.
         */
        public CharSequence title;

        @Override
        public final void onStart() {
            super.onStart();
            SettingsActivity aActivity = (SettingsActivity) getActivity();
            title = aActivity.swapTitle(AppUtils.context.getString(getTitleResId()));
        }

        @Override
        public final void onStop() {
            super.onStop();
            SettingsActivity aActivity = (SettingsActivity) getActivity();
            aActivity.swapTitle(title);
        }

        @Override
        public final void onDisplayPreferenceDialog(Preference pPreference) {
            // A ListPreference gets a ListPreferenceDialogFragmentCompat that is told the
            // preference key through the "key" argument; the target fragment lets the dialog find
            // the preference again.
            if( pPreference instanceof ListPreference ) {
                final ListPreferenceDialogFragmentCompat preferenceDialog =
                        new ListPreferenceDialogFragmentCompat();
                final Bundle bundle = new Bundle(1);
                bundle.putString("key", pPreference.getKey());
                preferenceDialog.setArguments(bundle);
                preferenceDialog.setTargetFragment(this, 0);
                preferenceDialog.show( getParentFragmentManager(), null);
            }
            else
            if( pPreference instanceof CustomDialogPreference) {
                final CustomDialogPreference customDialogPreference =
                        (CustomDialogPreference) pPreference;
                final PreferenceDialogFragmentCompat preferenceDialog =
                        new PreferenceDialogFragment( customDialogPreference );
                preferenceDialog.setTargetFragment(this, 0);
                preferenceDialog.show( getParentFragmentManager(), null);
            }
            else {
                super.onDisplayPreferenceDialog(pPreference);
            }
        }

        /**
         * Resource id of the title string shown while this pane is started.
         */
        public abstract int getTitleResId();
    }

    /**
     * Same title swap as SettingsPaneFragment, for panes built on OpenStubFragment such as the
     * license pane and the pass login and account panes. It has no dialog handling.
     */
    public static abstract class TitledPaneFragment extends OpenStubFragment {

        /**
         * Previous title, saved in onStart and restored in onStop.
         */
        public CharSequence title;

        @Override
        public final void onStart()
        {
            super.onStart();
            SettingsActivity aActivity = (SettingsActivity) getActivity();
            title = aActivity.swapTitle(AppUtils.context.getString(getTitleResId()));
        }

        @Override
        public final void onStop()
        {
            super.onStop();
            SettingsActivity aActivity = (SettingsActivity) getActivity();
            aActivity.swapTitle(title);
        }

        public abstract int getTitleResId();
    }

    /**
     * Starts this activity for one pane. The category, the extra and the value 6 are packed into
     * an ExtraWriter and passed to the app's openActivityWith.
     */
    public static void openSettingsPane( SettingsCategory pKey, ExtraWriter pExtra ) {
        final ExtraWriter aExtraWriter = new ExtraWriter( pKey, pExtra, 6 );
        BaseActivity.app.openActivityWith(SettingsActivity.class, aExtraWriter );
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When launchMainIfNeeded returns true, this activity finishes at once without building
        // any layout.
        if( BaseActivity.app.launchMainIfNeeded() ) {
            finish();
            return;
        }

        // first check if we are in pane mode
        final SettingsCategory paneKey =
                (SettingsCategory) getIntent()
                        .getSerializableExtra("KEY_PANE");

        Fragment pane = null;
        if( paneKey != null ) {
            // Maps each category ordinal from 0 to 11 to its pane. Any other ordinal leaves pane
            // null, which falls back to the main list below, and reordering the SettingsCategory
            // constants changes this mapping.
            switch( paneKey.ordinal() ) {
                case 0:
                    pane = new PassLoginFragment();
                    break;
                case 1:
                    pane = new PassAccountFragment();
                    break;
                case 2:
                    pane = new PassAutoSyncFragment();
                    break;
                case 3:
                    pane = new ElementSettingsFragment();
                    break;
                case 4:
                    pane = new BackupSettingsFragment();
                    break;
                case 5:
                    pane = new GestureSettingsFragment();
                    break;
                case 6:
                    pane = new ToolbarSettingsFragment();
                    break;
                case 7: {
                    final CellGridFragment lCellGridFragment = new CellGridFragment();
                    pane = lCellGridFragment;
                    // The cell grid pane receives the intent extras here; the regular-mode branch
                    // below hands the same extras to the chosen pane as well.
                    lCellGridFragment.setArguments(getIntent().getExtras());
                    break;
                }
                case 8:
                    pane = new DalvaTraFragment();
                    break;
                case 9:
                    pane = new TopicsSettingsFragment();
                    break;
                case 10:
                    pane = new AutofillListFragment();
                    break;
                case 11:
                    pane = new AutofillEditFragment();
                    break;
            }
        }

        // Dual-pane mode applies only on large screens with no pane requested; a requested pane
        // always uses the single-pane layout.
        if( AppUtils.isLargeScreen() && pane == null ) {
            // special case, "twin pane" mode on large screens at top level
            setContentView( R.layout.page_settings_dual_pane );
            CommonUtils.applyThemeColors( this, null );
            // setup simulated "action bar"
            titleView = (TextView) findViewById( R.id.s_app_title );
            final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The main list is added without a tag while the detail pane carries FRAGMENT_TAG, so
            // replaceFragment hides only the detail side and stacks new panes there.
            ft.replace(R.id.main_pane, new MainSettingsFragment(),
                    null);
            ft.replace(R.id.detail_pane, new FullscreenSettingsFragment(), FRAGMENT_TAG);
            ft.commit();
        }
        else {
            // regular mode
            setContentView( R.layout.page_settings_pane );
            CommonUtils.applyThemeColors( this, null );
            if( pane == null ) {
                // no special pane given by intent, so override with main settings pane
                pane = new MainSettingsFragment();
            }
            // forward extras to target pane
            pane.setArguments(getIntent().getExtras());
            // place pane
            final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Tagging the first pane with FRAGMENT_TAG lets replaceFragment find and hide it when
            // the first sub-pane is pushed.
            ft.replace(R.id.content_frame, pane, FRAGMENT_TAG);
            ft.commit();
        }
    }

    /**
     * Every pushed pane reuses this tag, and replaceFragment looks it up to find the pane to hide.
     */
    private static final String FRAGMENT_TAG = "FRAGMENT_TAG";

    /**
     * Pushes a pane over the current one. In dual-pane mode the detail_pane view exists and
     * becomes the target; otherwise content_frame is used, even on a large screen that opened a
     * single pane.
     */
    public final void replaceFragment( Fragment fragment ) {
        int frame = R.id.content_frame;
        boolean largeScreen = AppUtils.isLargeScreen();
        if (largeScreen) {
            // A large screen can still be using the single-pane layout when a pane was requested,
            // so the detail view is checked before it is used.
            if (findViewById(R.id.detail_pane) != null) {
                frame = R.id.detail_pane;
            }
        }

        final Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // The old pane is hidden, not removed, so it keeps its state and reappears when this
        // back-stack entry is popped.
        if(currentFragment != null){
            // hide the pane shown so far
            ft.hide(currentFragment);
        }
        ft.add(frame, fragment, FRAGMENT_TAG);
        // add the transaction to the back stack
        ft.addToBackStack(null);
        // Commits even after the activity state has been saved, where a plain commit would throw;
        // such a transaction can be lost if the activity is recreated.
        ft.commitAllowingStateLoss();
    }

    /**
     * Sets a new title and returns the old one so the caller can restore it later. With no
     * titleView and no support action bar, nothing is set and null is returned.
     */
    public final CharSequence swapTitle(CharSequence newTitle)
    {
        CharSequence oldTitle = null;
        if (titleView == null){
            if (getSupportActionBar() != null){
                oldTitle = getSupportActionBar().getTitle();
                getSupportActionBar().setTitle(newTitle);
            }
        }
        else {
            oldTitle = titleView.getText();
            titleView.setText(newTitle);
        }
        return oldTitle;
    }

    @Override
    public final void onBackPressed() {
        // Each popped entry undoes one replaceFragment call and shows the hidden pane again; the
        // default back action runs only when the back stack is empty.
        if( !getSupportFragmentManager().popBackStackImmediate() ) {
            // when there is no more back stack entry, close activity
            super.onBackPressed();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch( item.getItemId() ) {
            case android.R.id.home:
                // go back on an explicit "up" action
                if( getSupportFragmentManager().popBackStackImmediate() ) {
                    return true;
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
