/*
 * Base for callbacks that take one untyped result; each subclass decides which thread handles it.
 */
package app.util2;

public abstract class ResultCallback {
    public abstract void receive(Object obj);
}
