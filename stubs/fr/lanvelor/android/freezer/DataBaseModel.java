/* Stand-in for the Freezer runtime (fr.lanvelor.android.freezer, not served): what every generated
 * *Entity implements so the cursor helpers can carry a row's _id. */
package fr.lanvelor.android.freezer;

/**
 * An object read from or written to a table. The id is the row's _id; 0 means "no row yet".
 */
public interface DataBaseModel {

    long getDatabaseModelId();

    void setDatabaseModelId(long id);
}
