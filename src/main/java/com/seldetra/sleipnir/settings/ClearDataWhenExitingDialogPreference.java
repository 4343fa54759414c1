/*
 * Edits which kinds of data are cleared on exit. It uses the same layout as the settings
 * clear-data dialog, but all eleven boxes stay visible. createCustomDialogView ticks each box from
 * its OnExit flag. setDialogEnabled, when given true, only writes the boxes back to those flags,
 * so no data is cleared here.
 */
package com.seldetra.sleipnir.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

import com.seldetra.sleipnir.CustomDialogPreference;
import com.seldetra.sleipnir.R;

import app.settings.PreferenceHolder;
import app.util2.ViewUtils;

/**
 * All eleven fields are assigned only in createCustomDialogView, which must run before
 * setDialogEnabled(true).
 */
public class ClearDataWhenExitingDialogPreference extends CustomDialogPreference {
    public CheckBox cookiesCheckBox;
    public CheckBox cacheCheckBox;
    public CheckBox historyCheckBox;
    public CheckBox formDataCheckBox;
    public CheckBox passwordsCheckBox;
    public CheckBox webStorageCheckBox;
    public CheckBox cookieAllCheckBox;
    public CheckBox locationCheckBox;
    public CheckBox dataCheckBox;
    public CheckBox tabsCheckBox;
    public CheckBox downloadsCheckBox;

    public ClearDataWhenExitingDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final View createCustomDialogView() {
        // Unlike the settings dialog, this one leaves the tabs and downloads rows visible.
        final View view = NAVIGATOR.inflateView(R.layout.preference_dialog_clear_data);
        ViewUtils.setPaddingDp(view, 8, 8, 8, 8);
        dataCheckBox = view.findViewById(R.id.dataCheckBox);
        cookiesCheckBox = view.findViewById(R.id.cookiesCheckBox);
        cacheCheckBox = view.findViewById(R.id.cacheCheckBox);
        historyCheckBox = view.findViewById(R.id.historyCheckBox);
        cookieAllCheckBox = view.findViewById(R.id.cookieAllCheckBox);
        formDataCheckBox = view.findViewById(R.id.formDataCheckBox);
        passwordsCheckBox = view.findViewById(R.id.passwordsCheckBox);
        locationCheckBox = view.findViewById(R.id.locationCheckBox);
        webStorageCheckBox = view.findViewById(R.id.webStorageCheckBox);
        // These two are looked up by their row ids, so each row view must itself be a CheckBox for
        // the field assignment to succeed.
        tabsCheckBox = view.findViewById(R.id.clearTabsRow);
        downloadsCheckBox = view.findViewById(R.id.clearDownloadsRow);

        // setDialogEnabled writes each box to the same flag it is read from here, and the two
        // lists must stay in step. For example, tabsCheckBox goes with
        // clearTabOfflineDataCheckedOnExit and downloadsCheckBox with closeTabsCheckedOnExit.
        dataCheckBox.setChecked(PreferenceHolder.preferences.clearCacheCheckedOnExit.getValue());
        cookiesCheckBox.setChecked(PreferenceHolder.preferences.clearHistoryCheckedOnExit.getValue());
        cacheCheckBox.setChecked(PreferenceHolder.preferences.clearCloseHistoryCheckedOnExit.getValue());
        historyCheckBox.setChecked(PreferenceHolder.preferences.clearSearchKeywordsCheckedOnExit.getValue());
        cookieAllCheckBox.setChecked(PreferenceHolder.preferences.clearCookiesCheckedOnExit.getValue());
        formDataCheckBox.setChecked(PreferenceHolder.preferences.clearFormDataCheckedOnExit.getValue());
        passwordsCheckBox.setChecked(PreferenceHolder.preferences.clearPasswordsCheckedOnExit.getValue());
        locationCheckBox.setChecked(PreferenceHolder.preferences.clearGeoHistoryCheckedOnExit.getValue());
        webStorageCheckBox.setChecked(PreferenceHolder.preferences.clearHtml5StorageCheckedOnExit.getValue());
        tabsCheckBox.setChecked(PreferenceHolder.preferences.clearTabOfflineDataCheckedOnExit.getValue());
        downloadsCheckBox.setChecked(PreferenceHolder.preferences.closeTabsCheckedOnExit.getValue());
        return view;
    }

    @Override
    public final void setDialogEnabled(final boolean enabled) {
        // A false argument saves nothing, so the stored choices stay as they were.
        if (!enabled) {
            return;
        }

        // Each flag receives the box's state at the moment of this call, including boxes the user
        // never touched.
        PreferenceHolder.preferences.clearCacheCheckedOnExit.setValue(dataCheckBox.isChecked());
        PreferenceHolder.preferences.clearHistoryCheckedOnExit.setValue(cookiesCheckBox.isChecked());
        PreferenceHolder.preferences.clearCloseHistoryCheckedOnExit.setValue(cacheCheckBox.isChecked());
        PreferenceHolder.preferences.clearSearchKeywordsCheckedOnExit.setValue(historyCheckBox.isChecked());
        PreferenceHolder.preferences.clearCookiesCheckedOnExit.setValue(cookieAllCheckBox.isChecked());
        PreferenceHolder.preferences.clearFormDataCheckedOnExit.setValue(formDataCheckBox.isChecked());
        PreferenceHolder.preferences.clearPasswordsCheckedOnExit.setValue(passwordsCheckBox.isChecked());
        PreferenceHolder.preferences.clearGeoHistoryCheckedOnExit.setValue(locationCheckBox.isChecked());
        PreferenceHolder.preferences.clearHtml5StorageCheckedOnExit.setValue(webStorageCheckBox.isChecked());
        PreferenceHolder.preferences.clearTabOfflineDataCheckedOnExit.setValue(tabsCheckBox.isChecked());
        PreferenceHolder.preferences.closeTabsCheckedOnExit.setValue(downloadsCheckBox.isChecked());
    }
}
