package app.backup;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import com.seldetra.sleipnir.settings.SettingsActivity;

import app.graphics.Drawables;
import app.util2.AppUtils;
import dialog.KindedClickListener;

import java.util.ArrayList;

public class RestorePresetFragment extends SettingsActivity.SettingsPaneFragment {

    @Override
    public final int getTitleRes() {
        return 2131820692;
    }

    @Override
    public final void y(Bundle savedInstanceState) {
        super.y(savedInstanceState);

        BackupCategory category = null;
        try {
            // A missing argument or a value of the wrong type leaves category null, and the pane
            // stays empty.
            category = (BackupCategory)g.getSerializable("preset_type");
        }
        catch(Exception ignored) {}
        if(category == null) {
            return;
        }

        d0(2132017155);
        PreferenceGroup renderingRoot = W.g;
        // A null tree is passed here, unlike the restore list that takes the picked tree.
        for(BackupEntry backup : (ArrayList<BackupEntry>) BackupEntry.listBackups(
                Backups.manager.getCategory(category), null)){
            int iconID;
            // Prepare the preference depending on a backup file
            Preference p = renderingRoot.B(backup.type);
            p.u(true);
            p.w(AppUtils.context.getString(
                    2131820635, backup.modifiedDate));
            iconID = backup.iconRes;
            Drawable drawable = Drawables.getDrawable(p.a, iconID);
            // The icon is only reset and refreshed when the drawable actually changes, which
            // avoids a redundant h() call.
            if(p.k != drawable) {
                p.k = drawable;
                p.j = 0;
                p.h();
            }
            p.j = iconID;
            p.f = new KindedClickListener(25, backup);
        }
        // Goes backwards so removing an entry doesn't shift the indices still to be visited. Every
        // preference with g() false is dropped.
        for(int i = renderingRoot.P.size() - 1; i >= 0; i--) {
            Preference p = renderingRoot.C(i);
            if(!p.g()) {
                renderingRoot.E(p);
            }
        }
    }
}
