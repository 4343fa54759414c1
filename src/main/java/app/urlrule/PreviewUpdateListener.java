/*
 * Reacts to a change of match type in the rule editor. Selecting the last spinner entry swaps the
 * read-only pattern preview for an editable pattern field. Every selection rebuilds the preview
 * from the rule's original URL, the chosen RuleType and the field's current text, with the
 * wildcard scheme stripped.
 */
package app.urlrule;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.seldetra.common.MaterialSpinner;

public final class PreviewUpdateListener implements AdapterView.OnItemSelectedListener {

    public final int mode;
    public final UrlRule settings;
    public final MaterialSpinner spinner;
    public final TextView view;
    public final EditText text;

    public PreviewUpdateListener(UrlRule settings, MaterialSpinner spinner, TextView view, EditText text, int mode) {
        this.mode = mode;
        this.settings = settings;
        this.spinner = spinner;
        this.view = view;
        this.text = text;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View itemView, int index, long id) {
        switch (mode) {
            case 0:
                // Being on the last entry means a custom pattern, so the preview is hidden and the
                // edit field shown. With four entries, for example, index 3 shows the field and
                // indices 0 to 2 show the preview.
                boolean flag = index == this.spinner.getCount() - 1;
                view.setVisibility(flag ? View.GONE : View.VISIBLE);
                this.text.setVisibility(flag ? View.VISIBLE : View.GONE);
                this.view.setText(
                        UrlRule.stripWildcardScheme(UrlRule.buildPattern(settings.originalUrl, (RuleType) spinner.getSelectedItem(), text.getText().toString())));
                break;
            default:
                flag = index == this.spinner.getCount() - 1;
                view.setVisibility(flag ? View.GONE : View.VISIBLE);
                this.text.setVisibility(flag ? View.VISIBLE : View.GONE);

                this.view.setText(
                        UrlRule.stripWildcardScheme(
                                UrlRule.buildPattern(this.settings.originalUrl, (RuleType) this.spinner.getSelectedItem(), this.text.getText().toString())));
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {

    }

}
