/*
 * Checkbox listener that stores the new checked state as CB_ENABLED in the owning CustomButton's
 * JSON.
 */
package actionable;

import android.widget.CompoundButton;

import androidx.activity.PayloadRunnable;

public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final Runnable callback;
    public final CustomButton owner;

    public CheckChangeListener(CustomButton owner, PayloadRunnable callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        owner.json.addProperty("CB_ENABLED", checked);
        // Runs after the write, so the callback already sees the updated CB_ENABLED value.
        callback.run();
    }

}
