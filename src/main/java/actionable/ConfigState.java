/*
 * Mutable shared state: an untyped items list and the current overlay panel, both public and
 * either empty or null until set.
 */
package actionable;

import app.settings.AppNavigator;
import app.ui.OverlayPanel;

import java.util.ArrayList;

public final class ConfigState {
    public static final int DEFAULT_MODE = 0;
    public final ArrayList items = new ArrayList();
    public OverlayPanel panelListener;

    static {
        // loads the navigator together with this class
        AppNavigator navigator = AppNavigator.INSTANCE;
    }
}
