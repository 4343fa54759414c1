/*
 * Action item holding one checkbox whose meaning depends on kind. Kind 0, set by the no-argument
 * constructor, edits CLOSE_LOCKED_TAB. Any other kind, such as the 1 set by the Object
 * constructor, edits PC_KEEP_PANEL_OPENED.
 */
package actionable;

import android.view.View;
import android.widget.CheckBox;

import com.seldetra.sleipnir.R;
import anim.AnimUtils;
import com.google.gson.JsonObject;
import app.util2.AppUtils;

public final class CheckBoxPanel implements ActionItem {
    public CheckBox checkBox;
    public final int kind;

    public CheckBoxPanel() {
        this(0);
    }

    @Override
    public final View createView(JsonObject jsonObject, ActionableFragment actionableFragment) {
        int i = this.kind;
        // Kind 0 builds the checkbox in code with its own label, while other kinds inflate it from
        // a layout. Both start from the JSON value, or false when it is absent.
        if (i == 0) {
            CheckBox checkBox = new CheckBox(AppUtils.context);
            this.checkBox = checkBox;
            checkBox.setText(R.string.CloseTabOnUnlock);
            this.checkBox.setChecked(AnimUtils.getBoolean(jsonObject, "CLOSE_LOCKED_TAB", false));
            return this.checkBox;
        }
        CheckBox checkBox2 = (CheckBox) TabItem.DEFAULT_STYLE.inflateView(R.layout.layout_action_check);
        this.checkBox = checkBox2;
        checkBox2.setChecked(AnimUtils.getBoolean(jsonObject, "PC_KEEP_PANEL_OPENED", false));
        return this.checkBox;
    }

    @Override
    public final void applyTo(JsonObject jsonObject) {
        switch (this.kind) {
            case 0:
                jsonObject.addProperty("CLOSE_LOCKED_TAB", this.checkBox.isChecked());
                return;
            default:
                jsonObject.addProperty("PC_KEEP_PANEL_OPENED", this.checkBox.isChecked());
                return;
        }
    }

    /**
     * Nothing to undo here, since the JSON changes only through applyTo.
     */
    @Override
    public final void reset() {
    }

    public CheckBoxPanel(int kind) {
        this.kind = kind;
    }

    public CheckBoxPanel(Object obj) {
        this(1);
    }
}
