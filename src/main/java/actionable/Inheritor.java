/*
 * Declares the memberless Serializable Inheritor interface and CellInheritor, a TabItem subclass
 * built either from an activity or from JSON.
 */
package actionable;

import com.google.gson.JsonObject;
import java.io.Serializable;

public interface Inheritor extends Serializable {
}

/**
 * The panel-cell actionable, the kind-2 choice of InheritorType.
 */
final class CellInheritor extends TabItem {

    public static final int DEFAULT_TYPE = 0;

    public CellInheritor(MainActivity2 mainActivity2) {
        super(mainActivity2);
    }

    public CellInheritor(JsonObject jsonObject) {
        super(jsonObject);
    }
}
