/* Stand-in for the Freezer runtime (fr.lanvelor.android.freezer, not served): result of an async
 * store or query call, delivered on the caller's looper. */
package fr.lanvelor.android.freezer.async;

public interface Callback<T> {

    void onSuccess(T data);
}
