/*
 * Abstract TabItem subtype that adds no behaviour; both constructors just forward a type or saved
 * JSON.
 */
package actionable;

import com.google.gson.JsonObject;

public abstract class BaseAction extends TabItem {

    public BaseAction(MainActivity2 tab) {
        super(tab);
    }

    public BaseAction(JsonObject json) {
        super(json);
    }

}
