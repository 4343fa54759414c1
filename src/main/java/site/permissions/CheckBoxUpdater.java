package site.permissions;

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

    /**
     * Takes the asynchronous getAllowed answer. The checkbox and the label are always set from the
     * same Boolean.
     */
    public final void onReceiveValue(Object obj) {
        Boolean bool = (Boolean) obj;
        this.checkBox.setChecked(bool.booleanValue());
        this.label.setText(bool.booleanValue() ? 2131820919 : 2131820918);
    }
}
