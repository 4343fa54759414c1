package pass;

import android.content.Context;

/**
 * Holds the context on which the pass account dialogs are shown.
 */
public final class PassSyncHelper {
    public final Context context;

    public PassSyncHelper(Context context) {
        this.context = context;
    }
}
