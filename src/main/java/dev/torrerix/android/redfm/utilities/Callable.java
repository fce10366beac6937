/*
 * Abstract type with a single no-argument, no-result call for subclasses to implement.
 */
package dev.torrerix.android.redfm.utilities;

public abstract class Callable {
    public abstract void call();
}
