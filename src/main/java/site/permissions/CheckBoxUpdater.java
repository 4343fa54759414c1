/*
 * Receives a Boolean permission answer and shows it in a check box and its label, choosing the
 * allowed or blocked string.
 */
package site.permissions;

import com.seldetra.sleipnir.R;
import android.webkit.ValueCallback;
import android.widget.CheckBox;
import android.widget.TextView;

public final class CheckBoxUpdater implements ValueCallback {
    public final CheckBox checkBox;
    public final TextView label;

    public CheckBoxUpdater(CheckBox checkBox2, TextView textView) {
        this.checkBox = checkBox2;
        this.label = textView;
    }

    public final void onReceiveValue(Object obj) {
        // The value must be a non-null Boolean; anything else fails the cast or the unboxing.
        Boolean bool = (Boolean) obj;
        this.checkBox.setChecked(bool.booleanValue());
        this.label.setText(bool.booleanValue() ? R.string.site_permission_allowed : R.string.site_permission_blocked);
    }
}
