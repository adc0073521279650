/* Stand-in for the Freezer runtime (fr.lanvelor.android.freezer, not served): receives each query a
 * builder is about to run, when set through an entity manager's logQueries. */
package fr.lanvelor.android.freezer;

public interface QueryLogger {

    /**
     * The final SQL text and the values bound to its placeholders, in order.
     */
    void onQuery(String query, String[] args);
}
