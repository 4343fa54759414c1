package app.ui.compat;

import android.content.DialogInterface;

import app.elements.Element;

import java.util.ArrayList;

/**
 * Install button of the new-script dialog: the previewed element is stored with its include and
 * exclude patterns, then the loader's callback runs.
 */
public final class InstallConfirmListener implements DialogInterface.OnClickListener {
    public final Element element;
    public final ArrayList includes;
    public final ArrayList excludes;
    public final Runnable onDone;

    public InstallConfirmListener(Element element, ArrayList includes, ArrayList excludes, Runnable onDone) {
        this.element = element;
        this.includes = includes;
        this.excludes = excludes;
        this.onDone = onDone;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Element.save(element, includes, excludes);
        if (onDone != null) {
            onDone.run();
        }
    }
}
