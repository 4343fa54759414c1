/*
 * Finishes an alternate-action step for an ActionHolder, with kind choosing the step. Kind 0
 * removes the AA_ALT_ACTION entry from the holder's JSON and then runs its completion callback.
 */
package actionable;

import dialog.ActionHolder;
import com.google.gson.JsonObject;

public final class ActionRunnable implements Runnable {
    public final int kind;
    public final ActionHolder holder;

    public ActionRunnable(ActionHolder holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((JsonObject) holder.json).remove("AA_ALT_ACTION");
                ((Runnable) holder.done).run();
                break;

            default:
                ((ActionableFragment) holder.fragment).addAction(new InheritorType(0), (Runnable) holder.done);
                break;
        }
    }

}
