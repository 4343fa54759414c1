package dialog;

import com.seldetra.sleipnir.R;
import android.view.View;

import actionable.ActionRunnable;
import actionable.TabItem;
import app.settings.BaseActivity;
import app.util2.ChoiceDialogHelper;
import com.google.gson.JsonObject;

/**
 * Click listener of an action row's button; kind 2 is the alternative-action button. json, done
 * and fragment are read by actionable.ActionRunnable.
 */
public final class ActionHolder implements View.OnClickListener {
    public final Object owner;
    public final Object json;
    public final Object fragment;
    public final Object done;
    public final int kind;

    public ActionHolder(Object owner, JsonObject json, Object fragment, Runnable done, int kind) {
        this.owner = owner;
        this.json = json;
        this.fragment = fragment;
        this.done = done;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // A set alternative action can be changed or removed; an empty one is set at once.
        JsonObject json = (JsonObject) this.json;
        if (json.has("AA_ALT_ACTION") && new TabItem(json.getAsJsonObject("AA_ALT_ACTION")).isValid()) {
            ChoiceDialogHelper helper = new ChoiceDialogHelper(BaseActivity.app.currentActivity(), (String) null);
            helper.addItem(R.string.edit, new ActionRunnable(this, 1), true);
            helper.addItem(R.string.delete, new ActionRunnable(this, 0), true);
            helper.show();
        } else {
            new ActionRunnable(this, 1).run();
        }
    }
}
