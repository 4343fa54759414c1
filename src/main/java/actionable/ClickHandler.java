package actionable;

import android.os.Bundle;
import android.view.View;

import java.util.Iterator;

public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final ActionableFragment owner;

    public ClickHandler(ActionableFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 applies every item's edits and hands the new JSON back before the shared final
        // call. Any other kind skips straight to that call.
        switch (kind) {
            case 0:
                // This is set before applying so that onDestroyView() keeps the applied edits instead of
                // resetting the items.
                owner.confirmed = true;

                Iterator iterator = owner.items.iterator();
                while (iterator.hasNext()) {
                    ((ActionItem) iterator.next()).applyTo(owner.actionable.json);
                }

                // The copy keeps every argument of the fragment. Only KEY_JSON is replaced with the edited
                // prefs.
                Bundle bundle = new Bundle(owner.getArguments());
                bundle.putString("KEY_JSON", owner.actionable.json.toString());

                ((StateCallback) owner.getTargetFragment()).applyState(bundle);

                owner.getParentFragmentManager().popBackStack();
                break;

            default:
                owner.getParentFragmentManager().popBackStack();
                break;
        }
    }

}
