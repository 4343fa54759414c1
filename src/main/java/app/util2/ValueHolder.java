/*
 * Immutable holder for a single Object reference, set at construction and not checked for null.
 */
package app.util2;

public final class ValueHolder {
  public final Object value;

  public ValueHolder(Object value) {
    this.value = value;
  }
}
