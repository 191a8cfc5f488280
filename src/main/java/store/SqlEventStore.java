/*
 * Event storage backed by SQLite. inTransaction runs one StoreQuery against the writable database
 * inside a transaction. The query's result is returned only after the transaction is marked
 * successful, and any exception rolls back everything the query changed before it propagates. The
 * clock and settings are held for callers; tests rely on them when purging events by age.
 */
package store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import runtime.StoreQuery;

public final class SqlEventStore implements EventStorage {
    public final Clock clock;
    public final Settings settings;
    public final EventDatabase database;

    public SqlEventStore(Context context, String databaseName, Clock clock, Settings settings) {
        this.database = new EventDatabase(context, databaseName);
        this.clock = clock;
        this.settings = settings;
    }

    /**
     * The first call opens the database and runs EventDatabase.onCreate if needed.
     */
    public final SQLiteDatabase getDatabase() {
        return database.getWritableDatabase();
    }

    @Override
    public final Object inTransaction(StoreQuery query) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            Object result = query.run(db);
            // This is reached only when run returns normally, so a thrown exception leaves the
            // transaction unmarked.
            db.setTransactionSuccessful();
            return result;
        } finally {
            // Commits if the transaction was marked successful and rolls back otherwise. The
            // rollback covers partial work, such as a delete that failed midway.
            db.endTransaction();
        }
    }

    /** Gives the current time in epoch milliseconds. */
    public interface Clock {
        long now();
    }

    public static final class Settings {
        // milliseconds after which an event is purged
        public final long maxEventAge;

        public Settings(long maxEventAge) {
            this.maxEventAge = maxEventAge;
        }
    }
}
