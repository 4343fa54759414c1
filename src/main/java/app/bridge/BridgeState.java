/*
 * Shared bridge data: a random API name and token, both generated once when the class initializes,
 * plus the registry of calls.
 */
package app.bridge;

import java.util.ArrayList;

import app.settings.AppNavigator;
import app.util2.CommonUtils;

public final class BridgeState {

    private static final AppNavigator navigator = AppNavigator.INSTANCE;
    public static final String apiName = "SlexAPI_" + CommonUtils.randomAlphanumeric(32);
    public static final String token = CommonUtils.randomAlphanumeric(60);
    /**
     * The position of a call in this list is its index.
     */
    public final ArrayList<JsCall> calls = new ArrayList<JsCall>();
}
