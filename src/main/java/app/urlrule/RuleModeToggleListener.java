/*
 * Keeps the rule editor's controls in step with a check box or radio button. When checked, modes 0
 * and 2 enable the first spinner and the text field and disable the other spinner; modes 1 and 3
 * do the reverse. Any other mode, such as the 4 set by the three-argument constructor, shows or
 * hides the spinner, a preview TextView and the text field instead.
 */
package app.urlrule;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.seldetra.common.MaterialSpinner;

public final class RuleModeToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final int mode;
    public final MaterialSpinner spinner;
    /**
     * Holds a MaterialSpinner for modes 0 to 3 and a TextView for any other mode; the casts in
     * onCheckedChanged depend on the constructor having stored the matching type.
     */
    public final View view;

    public final EditText text;

    public RuleModeToggleListener(MaterialSpinner spinner, EditText text, MaterialSpinner view, int mode) {
        this.mode = mode;
        this.spinner = spinner;
        this.text = text;
        this.view = view;
    }

    public RuleModeToggleListener(MaterialSpinner spinner, TextView view, EditText text) {
        this.mode = 4;
        this.spinner = spinner;
        this.view = view;
        this.text = text;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        boolean rhs;
        switch (mode) {
            case 0:
                this.spinner.setEnabled(checked);
                this.text.setEnabled(checked);
                ((MaterialSpinner) this.view).setEnabled(!checked);
                break;
            case 1:
                this.spinner.setEnabled(!checked);
                this.text.setEnabled(!checked);
                ((MaterialSpinner) this.view).setEnabled(checked);
                break;
            case 2:
                this.spinner.setEnabled(checked);
                this.text.setEnabled(checked);
                ((MaterialSpinner) this.view).setEnabled(!checked);
                break;
            case 3:
                this.spinner.setEnabled(!checked);
                this.text.setEnabled(!checked);
                ((MaterialSpinner) this.view).setEnabled(checked);
                break;
            default:
                // Only when the spinner is on its last entry, meaning custom input, is the text
                // field shown instead of the preview; unchecking hides all three.
                rhs = this.spinner.getSelectedItemPosition() == this.spinner.getCount() - 1;
                this.spinner.setVisibility(checked ? View.VISIBLE : View.GONE);
                ((TextView) this.view).setVisibility(checked && !rhs ? View.VISIBLE : View.GONE);
                this.text.setVisibility(checked && rhs ? View.VISIBLE : View.GONE);
                break;

        }


    }
}
