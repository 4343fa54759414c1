package dialog;

import android.app.Activity;
import android.view.View;

/**
 * Click listener whose kind picks the branch. Kind 10: a tap on the blank area around the script
 * panel closes the panel.
 */
public final class ClickRouter implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickRouter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        ((Activity) target).finish();
    }
}
