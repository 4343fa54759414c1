/*
 * Holds the ScriptInjection entries collected for one Tab. submitSelection gathers the ids of
 * entries whose script has no cached icon and submits a DbFileTask kind 8 for them. The result
 * goes to ResultHandler kind 8, together with this collector and the caller's Runnable.
 */
package app.elements;

import actionable.DbFileTask;
import app.settings.AppNavigator;
import app.util2.ResultHandler;
import com.seldetra.sleipnir.tab.Tab;

import java.util.ArrayList;

public final class ElementCollector {
    public static final AppNavigator defaults = AppNavigator.INSTANCE;
    public final ArrayList selectedElements = new ArrayList();
    public final Tab tab;

    public ElementCollector(Tab tab) {
        this.tab = tab;
    }

    public final void submitSelection(int limit, Runnable helper) {
        ResultHandler handler = new ResultHandler(this, 8, helper);
        ArrayList formats = new ArrayList();
        int counter = 0;
        for (ScriptInjection s : (ArrayList<ScriptInjection>) this.selectedElements) {
            if (s.script.bitmap == null) {
                formats.add(s.script.elementId);
            }
            counter++;
            // The counter counts every visited entry, not only those without an icon. With limit 2
            // and entries [no icon, icon, no icon], only the first id is collected. A negative
            // limit scans everything. A limit of 0 still examines one entry, because the check
            // runs after the increment.
            if (limit >= 0 && counter >= limit) {
                break;
            }
        }
        ScriptDatabase scriptDatabase = DatabaseHolder.database;
        scriptDatabase.taskQueue.submit(new DbFileTask(scriptDatabase, 8,
            formats)).then(handler);
    }

}
