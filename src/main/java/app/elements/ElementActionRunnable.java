/*
 * Runs one of two actions for an element row. Kind 0 asks for confirmation before removing the
 * extension and routes the OK button through SingleChoiceListener kind 26. Any other kind runs a
 * ScriptLoadTask with the element's extraCategory and title, and hands the outcome to
 * ActionRunnable kind 3. ElementRow creates kind 0 for "remove" and kind 1 for "update".
 */
package app.elements;

import com.seldetra.sleipnir.R;
import androidx.appcompat.app.AlertDialog;
import app.pass.sync.ActionRunnable;
import app.listeners.SingleChoiceListener;

public final class ElementActionRunnable implements Runnable {
    public final int kind;
    public final Element element;
    public final ElementListAdapter listener;

    public ElementActionRunnable(Element e, ElementListAdapter li, int cons) {
        this.kind = cons;
        this.element = e;
        this.listener = li;
    }

    public final void run() {
        switch (kind) {
            // The dialog needs the current activity as its context; a builder built on the
            // application object could not show a window.
            case 0: AlertDialog.Builder builder = new AlertDialog.Builder(Element.appContext.currentActivity());
                builder.setTitle(android.R.string.dialog_alert_title);
                builder.setMessage(R.string.delete_extension_confirm);
                builder.setPositiveButton(android.R.string.ok, new SingleChoiceListener(26, this));
                // A null listener means Cancel only dismisses the dialog and nothing is removed.
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.show();
                return;
            default:
                ScriptDatabase scriptDatabase = DatabaseHolder.database;
                // The task takes no execute arguments; all of its input comes through the
                // constructor.
                new ScriptLoadTask(scriptDatabase, this.element.extraCategory, this.element.title,
                        new ActionRunnable(3, this)).execute(new Void[0]);
        }
    }
}
