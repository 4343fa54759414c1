/*
 * Shows the EditText only while the spinner's last entry is selected and hides it otherwise,
 * giving a free-text choice at the end of a list. Mode 0 counts entries through the adapter; any
 * other mode counts through the spinner itself.
 */
package app.urlrule;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.seldetra.common.MaterialSpinner;

public final class SpinnerVisibilityListener implements AdapterView.OnItemSelectedListener {
    public final int mode;
    public final MaterialSpinner spinner;
    public final EditText view;

    public SpinnerVisibilityListener(MaterialSpinner spinner, EditText view, int mode) {
        super();
        this.mode = mode;
        this.spinner = spinner;
        this.view = view;
    }

    @Override
    public final void onItemSelected(AdapterView<?> _spinner, View _view, int position, long _id) {
        switch (this.mode) {
            case 0:
                // With five entries, for example, position 4 shows the field and positions 0 to 3
                // hide it with GONE, so it takes no layout space.
                if (position == spinner.getAdapter().getCount() - 1)
                    this.view.setVisibility(View.VISIBLE);
                else
                    this.view.setVisibility(View.GONE);

                break;
            default:
                if (position == this.spinner.getCount() - 1) {
                    this.view.setVisibility(View.VISIBLE);
                } else {
                    this.view.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> _spinner) {
    }
}
