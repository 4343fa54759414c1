/*
 * Holds the single BridgeState into which each JsCall registers itself.
 */
package app.bridge;

public abstract class BridgeHolder {
    public static final BridgeState instance = new BridgeState();
}
