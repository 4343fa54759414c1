/*
 * Declares a receiver of arbitrary event objects that also exposes a Resolver.
 */
package app.events;

public interface Dispatcher {

  void accept(Object event);

  Resolver getResolver();

}
