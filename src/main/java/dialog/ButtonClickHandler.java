package dialog;

import android.view.View;

import app.ui.action.ActionBase;
import com.seldetra.sleipnir.settings.SettingsActivity;
import settings.actions.SettingsCategory;

/**
 * Click listener whose kind picks the branch. Kind 3: an editable tile (ActionBase) refreshes, which
 * opens its editor. Kind 4: the card under the start-page feed opens the topics settings.
 */
public final class ButtonClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ButtonClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 3:
                ((ActionBase) target).refresh();
                return;
            case 4:
                SettingsActivity.openSettingsPane(SettingsCategory.TOPICS, null);
                return;
        }
    }
}
