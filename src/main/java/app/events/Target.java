/*
 * A Node subtype that adds nothing beyond the inherited resolve lookup.
 */
package app.events;

public interface Target
    extends Node {

}
