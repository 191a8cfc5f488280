package runtime;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/** A query that the event store runs in a transaction; kind picks which. */
public final class StoreQuery {
    // 4: the active contexts, i.e. each transport context with at least one event
    public final int kind;

    public StoreQuery(int kind) {
        this.kind = kind;
    }

    public final Object run(SQLiteDatabase db) {
        switch (kind) {
            case 4: {
                List<EventContext> contexts = new ArrayList<>();
                try (Cursor cursor = db.rawQuery("SELECT backend_name, priority, extras FROM transport_contexts c"
                        + " WHERE EXISTS (SELECT 1 FROM events e WHERE e.context_id = c._id) ORDER BY c._id", null)) {
                    while (cursor.moveToNext()) {
                        contexts.add(new EventContext(cursor.getString(0), cursor.getInt(1), cursor.getBlob(2)));
                    }
                }
                return contexts;
            }
            default:
                throw new IllegalArgumentException("Unknown store query " + kind);
        }
    }
}
