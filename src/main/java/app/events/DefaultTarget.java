/*
 * Holds one shared CheckedItemAdapter, created in the static initializer.
 */
package app.events;

public final class DefaultTarget implements CheckedItemAdapter {

  public static final DefaultTarget INSTANCE;

  static {
    INSTANCE = new DefaultTarget();
  }

}
