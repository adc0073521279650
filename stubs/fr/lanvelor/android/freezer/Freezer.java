/* Stand-in for the Freezer runtime (fr.lanvelor.android.freezer, not served): the process-wide
 * entry to the app's SQLite database, opened through the generated DatabaseHelper. */
package fr.lanvelor.android.freezer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Holds the one DatabaseHelper of the process. Entity managers and query builders call
 * open().getDatabase() before their work and close() after it; the calls are counted, and the
 * database is really closed only when the last open() has been matched by a close().
 */
public final class Freezer {

    private static Freezer instance;

    private final Context context;
    private final DatabaseHelper helper;
    private SQLiteDatabase database;
    private int openCount;

    private Freezer(Context context) {
        this.context = context;
        this.helper = new DatabaseHelper(context);
    }

    /**
     * Called once from Application.onCreate. A second call (a new Application in the same process,
     * as under a test runner) closes the previous database and starts over with the new context.
     */
    public static synchronized void onCreate(Context application) {
        Context appContext = application.getApplicationContext();
        if (appContext == null) {
            appContext = application;
        }
        if (instance != null) {
            instance.closeNow();
        }
        instance = new Freezer(appContext);
    }

    /**
     * The instance made by onCreate. Using the store before onCreate is a programming error.
     */
    public static synchronized Freezer getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Freezer.onCreate(application) has not been called");
        }
        return instance;
    }

    /**
     * Opens the database (creating or upgrading it through DatabaseHelper on first use) and
     * counts this caller as a user until its close().
     */
    public synchronized Freezer open() {
        if (database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
        openCount++;
        return this;
    }

    /**
     * The database opened by open().
     */
    public synchronized SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            throw new IllegalStateException("Freezer.open() must be called before getDatabase()");
        }
        return database;
    }

    /**
     * Ends one open(). A close() with no open() outstanding changes nothing.
     */
    public synchronized void close() {
        if (openCount > 0) {
            openCount--;
        }
        if (openCount == 0) {
            closeNow();
        }
    }

    /**
     * Application context given to onCreate; the migration step builds its target schema with it.
     */
    public Context getContext() {
        return context;
    }

    private synchronized void closeNow() {
        openCount = 0;
        if (database != null) {
            helper.close();
            database = null;
        }
    }
}
