/*
 * Holds one shared ConfigState, created when this class is first loaded.
 */
package actionable;

public abstract class ConfigHolder {
    public static final ConfigState CONFIG = new ConfigState();
}
