package app.backup;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import com.seldetra.sleipnir.settings.SettingsActivity;

import app.alert.AlertDialogBuilder;
import app.settings.AppLoader;
import app.util2.AppUtils;
import dialog.KindedClickListener;

public class BackupSettingsFragment extends SettingsActivity.SettingsPaneFragment {

    @Override
    public final int getTitleRes() {
        return 2131820633;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void y(Bundle savedInstanceState) {
        super.y(savedInstanceState);
        d0(2132017154);

        e0("CREATE_BACKUP").f = new KindedClickListener(26, this);
        e0("RESTORE_BACKUP").f = new BackupPreferenceListener(this);

        // Without mounted external storage, both backup actions are disabled and a dialog shows
        // the storage state. The click listeners stay attached.
        if(!"mounted".equals(Environment.getExternalStorageState())){
            e0("CREATE_BACKUP").u(false);
            e0("RESTORE_BACKUP").u(false);
            AlertDialogBuilder builder = new AlertDialogBuilder(j());
            builder.setTitle(android.R.string.dialog_alert_title);
            builder.setMessage(AppUtils.getStorageStateMessage());
            builder.setPositiveButton(2131820715, null);
            builder.show();
        }
    }

    @Override
    public final void J() {
        E_3 = true;
        // WRITE_EXTERNAL_STORAGE is only requested below API 33. From 33 on the request is
        // skipped.
        if(Build.VERSION.SDK_INT < 33) {
            AppLoader.app.currentActivity().requestPermission(
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    new PermissionResultListener(0, this));
        }
    }
}
