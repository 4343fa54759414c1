/*
 * Dialog item whose text is just the label string given to its constructor; it passes null to the
 * base dialog.
 */
package app.urlrule;

import base.BaseDialog;

public final class LabelItem extends BaseDialog {
    public final String label;

    @Override
    public String getText() {
        return this.label;
    }

    public LabelItem(String label) {
        super(null);
        this.label = label;
    }

}
