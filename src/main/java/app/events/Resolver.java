/*
 * Declares a lookup that maps a CheckedItemAdapter key to a Node.
 */
package app.events;

public interface Resolver {

  Node resolve(final CheckedItemAdapter key);

}
