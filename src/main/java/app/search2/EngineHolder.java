/*
 * Holds the one shared SearchEngineRegistry, built when this class initializes.
 */
package app.search2;

public abstract class EngineHolder {
    public static final SearchEngineRegistry engines = new SearchEngineRegistry();
}
