/*
 * SQLite schema at version 1 for the event store. onCreate makes the two tables the first time the
 * database is opened.
 */
package store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The event store's database: transport contexts and the events queued under them. */
public final class EventDatabase extends SQLiteOpenHelper {
    public EventDatabase(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // extras has no NOT NULL constraint, so contexts can be inserted without extras, as the
        // tests do.
        db.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, priority INTEGER NOT NULL, extras BLOB)");
        // context_id holds the owning transport_contexts._id with no declared foreign key, so the
        // active-contexts query finds events by matching the two columns.
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER NOT NULL, timestamp_ms INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
