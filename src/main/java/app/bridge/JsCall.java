/*
 * Base for calls that page script can invoke. Each instance registers itself in the shared call
 * list on construction. buildScript returns the JavaScript expression that sends the token and the
 * call's index, as JSON, back into the app.
 */
package app.bridge;

import com.google.gson.JsonObject;
import com.seldetra.sleipnir.tab.Tab;

import app.settings.AppNavigator;
import app.util2.CommonUtils;

public abstract class JsCall {

    public static final AppNavigator navigator = AppNavigator.INSTANCE;
    public final int index;

    public JsCall() {
        // Reading size before add makes index equal to the call's list position: the first call
        // created gets 0, the next 1.
        this.index = BridgeHolder.instance.calls.size();
        BridgeHolder.instance.calls.add(this);
    }

    public abstract String handle(Tab tab, JsonObject args);

    public final String buildScript(String extra) {
        String script = "";
        if (CommonUtils.isJellyBeanMr1OrLater()) {
            script += "window." + BridgeState.apiName + ".callApi";
            // In either branch, if the called function's source text, with whitespace removed, no
            // longer reads as native code, the whole expression evaluates to null instead of
            // making the call.
            script += ".toString().replace(/\\s/g,'') != 'function(){[nativecode]}' ? null : ";
            script += "window." + BridgeState.apiName + ".callApi('";
        } else {
            script += "window.prompt.toString().replace(/\\s/g,'') != 'functionprompt(){[nativecode]}' ? null : ";
            script += "window.prompt('";
        }
        script += BridgeState.token + "' + (JSON.stringify?JSON.stringify:JSON.encode)(";
        script += "{'__procedure_index__':" + index + ", ";
        script += extra;
        script += "}))";
        return script;
    }
}
