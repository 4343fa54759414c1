/*
 * Keeps the single shared manager, which is created and loaded at class initialization.
 */
package app.dalvatra;

public abstract class DalvaTraHolder {
    public static final DalvaTraManager manager = new DalvaTraManager();
}
