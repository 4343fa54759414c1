/*
 * Settings pane offering create and restore backup actions. onCreate attaches the click listeners
 * and, when external storage is not reported as mounted, disables both actions and shows the
 * storage state in an alert. On every resume below API 33, it requests WRITE_EXTERNAL_STORAGE;
 * PermissionResultListener kind 0 closes this pane if the request is denied.
 */
package app.backup;

import com.seldetra.sleipnir.R;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import com.seldetra.sleipnir.settings.SettingsActivity;

import androidx.appcompat.app.AlertDialog;
import app.util2.AppUtils;
import dialog.KindedClickListener;

public class BackupSettingsFragment extends SettingsActivity.SettingsPaneFragment {

    @Override
    public final int getTitleResId() {
        return R.string.backup_title;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs_backup);

        findPreference("CREATE_BACKUP").setOnPreferenceClickListener( new KindedClickListener(26, this));
        findPreference("RESTORE_BACKUP").setOnPreferenceClickListener( new BackupPreferenceListener(this));

        // The literal is the receiver of equals, so a null storage state also counts as not
        // mounted.
        if(!"mounted".equals(Environment.getExternalStorageState())){
            findPreference("CREATE_BACKUP").setEnabled(false);
            findPreference("RESTORE_BACKUP").setEnabled(false);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(android.R.string.dialog_alert_title);
            builder.setMessage(AppUtils.getStorageStateMessage());
            builder.setPositiveButton(R.string.close_button, null);
            builder.show();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // onResume runs each time the pane comes back to the foreground, so the permission request
        // repeats.
        if(Build.VERSION.SDK_INT < 33) {
            app.currentActivity().requestPermission(
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    new PermissionResultListener(0, this));
        }
    }
}
