package loader;

import app.backup.ScriptLoadTask;
import app.elements.ScriptDatabase;
import com.seldetra.sleipnir.R;

/**
 * A request to install the user script at url into database. Running it starts the loading task
 * (app.backup.ScriptLoadTask kind 1) on the current activity; that task reads url, database and
 * name from here, and the install dialog runs callback once the script is saved.
 */
public final class ScriptLoadRunnable implements Runnable {
    public final ScriptDatabase database;
    public final String url;
    public final String name;
    public final Runnable callback;
    public final int kind;

    public ScriptLoadRunnable(ScriptDatabase database, String url, String name, Runnable callback, int kind) {
        this.database = database;
        this.url = url;
        this.name = name;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public final void run() {
        new ScriptLoadTask(this, ScriptDatabase.activityHolder.currentActivity(), R.string.script_install_dialog_title, 1);
    }
}
