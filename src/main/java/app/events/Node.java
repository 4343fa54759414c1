/*
 * A Resolver subtype that adds no methods of its own.
 */
package app.events;

public interface Node
    extends Resolver {

}
