package actionable;

import com.google.gson.JsonObject;

public final class Inheritor extends BaseCellState {

    public static final int DEFAULT_TYPE = 0;

    public Inheritor(MainActivity2 mainActivity2) {
        super(mainActivity2);
    }

    /**
     * Accepts null, which addCell and clearing use for an empty cell.
     */
    public Inheritor(JsonObject jsonObject) {
        super(jsonObject);
    }
}
