/* Stand-in for the Freezer runtime (fr.lanvelor.android.freezer, not served): the base class callers
 * extend when they only handle the result. */
package fr.lanvelor.android.freezer.async;

/**
 * A Callback to subclass anonymously; only onSuccess is to be written.
 */
public abstract class SimpleCallback<T> implements Callback<T> {
}
