/*
 * Bridge call whose handle only posts a TaskRunnable, built from itself, the tab and the
 * arguments, to the navigator, then returns null at once.
 */
package app.bridge;

import com.google.gson.JsonObject;
import com.seldetra.sleipnir.tab.Tab;

import font.TaskRunnable;

public abstract class AsyncJsCall extends JsCall {

    @Override
    public final String handle(final Tab tab, final JsonObject args) {
        TaskRunnable task = new TaskRunnable(this, tab, args, 11);
        AsyncJsCall.navigator.post(task);
        return null;
    }
}
