/*
 * Exercises WrappedTaskCallback across its kinds against real Robolectric components. Kind 1
 * purges old events from an SqlEventStore, kind 0 reschedules active contexts from a WorkStartup,
 * and kinds 5 and 2 return the instance they were given. Kind 3 commits keyboard content into an
 * EditorView. The store tests seed SQLite directly and read timestamps back in sorted order, and
 * the content test serves a text note through a stub ContentProvider.
 */
package app.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ClipDescription;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.inputmethod.InputContentInfo;

import content.ContentWrapper;

import input.PlatformInputContent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import scheduling.WorkStartup;

import store.SqlEventStore;

import widget.EditorView;

@RunWith(RobolectricTestRunner.class)
public class WrappedTaskCallbackTest {
    private static SqlEventStore storeWithEvents(long... timestamps) {
        // The clock is fixed at 1,000,000 and the maximum age is 600,000, so the purge cutoff is
        // 400,000.
        SqlEventStore store = new SqlEventStore(RuntimeEnvironment.getApplication(), "events.db", () -> 1_000_000L, new SqlEventStore.Settings(600_000L));
        SQLiteDatabase db = store.getDatabase();
        // Context 1 is the owner of every seeded event; it has no extras.
        db.execSQL("INSERT INTO transport_contexts (_id, backend_name, priority) VALUES (?, ?, ?)", new Object[] {1, "cct", 0});
        for (long timestamp : timestamps) {
            db.execSQL("INSERT INTO events (context_id, timestamp_ms) VALUES (?, ?)", new Object[] {1, timestamp});
        }
        return store;
    }

    private static String timestamps(SQLiteDatabase db) {
        // The inner ORDER BY fixes the concatenation order, which group_concat alone leaves
        // unspecified.
        return DatabaseUtils.stringForQuery(db, "SELECT group_concat(timestamp_ms) FROM (SELECT timestamp_ms FROM events ORDER BY timestamp_ms)", null);
    }

    @Test
    public void purgeDeletesEventsOlderThanMaxAge() {
        SqlEventStore store = storeWithEvents(100_000, 399_999, 400_000, 900_000);
        // 100,000 and 399,999 fall below the cutoff of 400,000, giving a count of 2. 400,000
        // itself is kept, so the age comparison is strict.
        assertEquals(2, new WrappedTaskCallback(1, store).execute());
        assertEquals("400000,900000", timestamps(store.getDatabase()));
    }

    @Test
    public void failingPurgeRollsBack() {
        SqlEventStore store = storeWithEvents(100_000, 399_999, 900_000);
        SQLiteDatabase db = store.getDatabase();
        // FAIL keeps the statement's earlier deletes: only the transaction can undo them
        db.execSQL("CREATE TRIGGER keep BEFORE DELETE ON events WHEN old.timestamp_ms = 399999 BEGIN SELECT RAISE(FAIL, 'kept'); END");
        // The trigger makes the delete statement fail partway through, and the error is expected
        // to propagate out of execute.
        assertThrows(SQLiteException.class, () -> new WrappedTaskCallback(1, store).execute());
        // All three rows survive, which shows the purge ran inside a transaction that was rolled
        // back.
        assertEquals("100000,399999,900000", timestamps(db));
    }

    @Test
    public void rescheduleHandsActiveContextsToScheduler() {
        SqlEventStore store = storeWithEvents(100_000, 200_000);
        SQLiteDatabase db = store.getDatabase();
        // Context 2 receives an event below, while context 3 stays empty, so only contexts 1 and 2
        // are active.
        db.execSQL("INSERT INTO transport_contexts (_id, backend_name, priority) VALUES (?, ?, ?), (?, ?, ?)", new Object[] {2, "fll", 1, 3, "idle", 2});
        db.execSQL("INSERT INTO events (context_id, timestamp_ms) VALUES (?, ?)", new Object[] {2, 300_000});
        List<String> scheduled = new ArrayList<>();
        WorkStartup startup = new WorkStartup(store, (context, attempt, force) -> scheduled.add(context.backendName + "/" + context.priority + "/" + attempt + "/" + force));
        assertNull(new WrappedTaskCallback(0, startup).execute());
        // Active contexts are scheduled in _id order with attempt 1 and force false, and the empty
        // "idle" context is skipped.
        assertEquals(List.of("cct/0/1/false", "fll/1/1/false"), scheduled);
    }

    @Test
    public void factoryProvidesItsInstance() {
        Object encoder = new UploadBackend(1000).dataEncoder;
        // The factory ignores the null container and returns the very instance it was built with.
        assertSame(encoder, new WrappedTaskCallback(5, encoder).create(null));
        Object other = new Object();
        assertSame(other, new WrappedTaskCallback(2, other).create(null));
    }

    /** A keyboard's content provider serving one text note. */
    public static final class NoteProvider extends ContentProvider {
        /**
         * This is static because Robolectric creates the provider instance itself; the test sets
         * the file beforehand.
         */
        static File note;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // The text type matches the clip description, so coerceToText can read the note as
            // text through openFile.
            return "text/plain";
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(note, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void commitContentReachesEditorView() throws IOException {
        NoteProvider.note = File.createTempFile("note", ".txt");
        Files.writeString(NoteProvider.note.toPath(), "hello from the keyboard");
        Robolectric.setupContentProvider(NoteProvider.class, "keyboard.test");
        EditorView view = new EditorView(RuntimeEnvironment.getApplication());
        Uri uri = Uri.parse("content://keyboard.test/note/1");
        InputContentInfo info = new InputContentInfo(uri, new ClipDescription("note", new String[] {"text/plain"}));
        WrappedTaskCallback callback = new WrappedTaskCallback(3, view);
        // A successful commit inserts the note's text at the view's selection, which is empty, so
        // it becomes the whole text.
        assertTrue(callback.commitContent(new ContentWrapper(new PlatformInputContent(info)), 1, null));
        assertEquals("hello from the keyboard", view.getText().toString());

        // Simulates a permission request that fails with SecurityException.
        PlatformInputContent revoked = new PlatformInputContent(info) {
            @Override
            public void requestPermission() {
                throw new SecurityException("revoked");
            }
        };
        // The commit reports failure, and the earlier text is left as it was.
        assertFalse(callback.commitContent(new ContentWrapper(revoked), 1, null));
        assertEquals("hello from the keyboard", view.getText().toString());
    }
}
