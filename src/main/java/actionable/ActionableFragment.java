/*
 * Settings pane that edits one actionable's JSON through a list of ActionItem rows. onCreateView
 * builds the actionable from a KEY_JSON string or a KEY_TYPE value in its arguments. It then fills
 * items by inheritor kind, adds the rows the actionable's type contributes, and stacks each row's
 * view in the layout. Confirm (ClickHandler kind 0) applies every item to the JSON and passes the
 * result to the target fragment; if the view is torn down unconfirmed, every item is reset
 * instead. addAction opens a child TabSettingsFragment, whose result comes back through
 * applyState, which stores it under the chosen key and runs the pending onFinish callback.
 */
package actionable;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.settings.SettingsActivity;
import app.settings.AppNavigator;
import app.util2.AppUtils;
import com.google.gson.JsonObject;
import anim.AnimUtils;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Settings page that edits one actionable together with the items shown for it.
 */
public class ActionableFragment extends SettingsActivity.TitledPaneFragment implements StateCallback {
    /**
     * Rows shown by this pane, rebuilt on each onCreateView. The confirm handler and onDestroyView
     * walk the list in the same order, so display order is also apply order.
     */
    public final LinkedList items = new LinkedList();

    /**
     * The confirm click sets this before the view goes away; while it is false, onDestroyView
     * resets every item.
     */
    public boolean confirmed = false;

    /**
     * Actionable being edited; its json is the single object every row reads from and writes into.
     */
    public TabItem actionable;

    /**
     * Stored by addAction and run whenever applyState receives a child result.
     */
    public Runnable onFinish;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inheritor kind picks the concrete class: 0 gives a TabItem, 1 a CustomButton, any
        // other value a CellInheritor. The same mapping applies to both argument forms below.
        Inheritor inheritor = (Inheritor) getArguments().getSerializable("KEY_INHERITOR");

        // KEY_JSON takes precedence over KEY_TYPE: saved JSON is restored if present, otherwise a
        // fresh actionable is built from the type.
        if (getArguments().containsKey("KEY_JSON")) {
            JsonObject json = AnimUtils.parseJson(getArguments().getString("KEY_JSON"));
            actionable = switch (((InheritorType) inheritor).kind) {
                case 0 -> new TabItem(json);
                case 1 -> new CustomButton(json);
                default -> new CellInheritor(json);
            };

        } else if (getArguments().containsKey("KEY_TYPE")) {
            MainActivity2 type = (MainActivity2) getArguments().getSerializable("KEY_TYPE");
            actionable = switch (((InheritorType) inheritor).kind) {
                case 0 -> new TabItem(type);
                case 1 -> new CustomButton(type);
                default -> new CellInheritor(type);
            };

        } else {
            // With neither argument there is nothing to edit, so no view is created.
            AppNavigator.throwIfDebug("ActionableFragment takes no actionable");

            return null;
        }

        // Cleared first so that a recreated view does not append a second set of rows to the list
        // left from the previous view.
        LinkedList items = this.items;
        items.clear();
        // Kind 0 gets no common rows; kind 1 gets a button row and the layout spinners; any other
        // kind gets a button row and a checkbox panel.
        switch (((InheritorType) inheritor).kind) {
            case 0 -> {
            }

            case 1 -> {
                items.add(new ButtonItem());

                items.add(new LayoutSpinnerItem());
            }

            default -> {
                items.add(new ButtonItem());

                items.add(new CheckBoxPanel(null));

            }
        }

        // The actionable's type then appends its own rows after the common ones.
        actionable.activity.addEditorItems(items);
        final LinearLayout view = (LinearLayout) inflater.inflate(R.layout.actionable_fragment, container, false);
        LinearLayout placeholder = view.findViewById(R.id.layout_known_types);

        Iterator i = items.iterator();
        while (i.hasNext()) {
            ActionItem item = (ActionItem) i.next();
            LinearLayout.LayoutParams params = AnimUtils.createLayoutParams();
            AnimUtils.setMargins(params, 24, 24, 24, 0);

            // Each row gets the same json that applyTo later writes into, so its initial state
            // reflects the current values.
            placeholder.addView(item.createView(actionable.json, this), params);
        }

        View button = view.findViewById(R.id.action_confirm);
        // Kind 0 applies and returns the result; kind 1 only pops the back stack, and the
        // unconfirmed rows are then reset in onDestroyView.
        button.setOnClickListener(new ClickHandler(this, 0));


        View cancel = view.findViewById(R.id.action_cancel);
        cancel.setOnClickListener(new ClickHandler(this, 1));

        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Cancel, back navigation or any teardown before confirm reverts each row, while a
        // confirmed pane keeps the edits it already applied.
        if (!confirmed) {
            Iterator i = items.iterator();
            while (i.hasNext()) {
                ActionItem item = (ActionItem) i.next();
                item.reset();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void applyState(Bundle state) {
        // The key names the json slot that the child result fills, and addAction sets it to
        // AA_ALT_ACTION. Gson's add replaces any existing member under that key.
        String key = state.getString("KEY_TO_ADD_CHOOSEN_ACTIONABLE");
        JsonObject json = AnimUtils.parseJson(state.getString("KEY_JSON"));
        actionable.json.add(key, json);

        if (onFinish != null) {
            onFinish.run();
        }
    }

    @Override
    public final int getTitleResId() {
        // Depends on actionable having been built in onCreateView, since the title comes from its
        // type.
        return actionable.activity.getTitleResId(false);
    }

    /**
     * Opens a TabSettingsFragment for a new actionable of the given kind, with this pane as target
     * so the result lands in applyState. run is stored until then.
     */
    public final void addAction(InheritorType keyType, Runnable run) {
        onFinish = run;
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_INHERITOR", keyType);
        // This key travels in the child's arguments; applyState reads the same key from the
        // returned bundle and uses it as the json slot.
        bundle.putString("KEY_TO_ADD_CHOOSEN_ACTIONABLE", "AA_ALT_ACTION");

        TabSettingsFragment fragment = new TabSettingsFragment();
        fragment.setArguments(bundle);
        // The target fragment is how the child's confirm reaches this pane's applyState.
        fragment.setTargetFragment(this, 0);
        ((SettingsActivity) getActivity()).replaceFragment(fragment);
    }
}
