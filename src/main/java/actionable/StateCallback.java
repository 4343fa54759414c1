/*
 * Takes a Bundle of state handed back between settings fragments.
 */
package actionable;

import android.os.Bundle;

public interface StateCallback {
    void applyState(Bundle bundle);
}
