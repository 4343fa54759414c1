/*
 * Editor row holding one add button for an alternate action. It keeps no state, so applyTo and
 * reset do nothing and all work happens in the button's handlers.
 */
package actionable;

import android.view.View;
import android.widget.Button;

import com.seldetra.sleipnir.R;
import dialog.ActionHolder;
import font.TaskRunnable;
import com.google.gson.JsonObject;

public final class ButtonItem implements ActionItem {
    @Override
    public final void applyTo(JsonObject json) {
    }

    @Override
    public final View createView(JsonObject json, ActionableFragment fragment) {
        View view = TabItem.DEFAULT_STYLE.inflateView(R.layout.actionable_action);
        View button = (Button) view.findViewById(R.id.button_add_for_toolbar);
        // The kind-6 TaskRunnable runs once here for the button's initial state, and the same
        // instance goes to the ActionHolder used on click.
        TaskRunnable task = new TaskRunnable(this, json, button, 6);
        task.run();
        button.setOnClickListener(new ActionHolder(this, json, fragment, task, 2));
        return view;
    }

    @Override
    public final void reset() {
    }

}
