/*
 * Subclasses put their work in execute and use the helpers, which act on the database and table
 * that run was given. run must come first because the helpers read those fields, and it closes any
 * cursor left open even when execute throws. Only one cursor is kept, and query closes the
 * previous one.
 */
package flipboard.service;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * One piece of work on a table of the app's database, run by FlipboardManager.runDatabase.
 */
public abstract class DatabaseHandler {

    public SQLiteDatabase database;
    public String table;
    public Cursor cursor;

    protected abstract void execute();

    final void run(SQLiteDatabase database, String table) {
        this.database = database;
        this.table = table;
        try {
            execute();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
    }

    public void query(String sql, String... args) {
        if (cursor != null) {
            cursor.close();
        }
        cursor = database.rawQuery(sql, args);
    }

    public int getInt(String column) {
        // Throws when the column is missing, unlike getString, which gives null.
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }

    public long getLong(String column) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(column));
    }

    public String getString(String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    public boolean tableExists(String name) {
        Cursor c = database.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{name});
        try {
            // True when a table of that name exists; it uses its own cursor, so the handler's
            // cursor stays open.
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    public long insert(ContentValues values) {
        return database.insert(table, null, values);
    }

    public boolean update(ContentValues values, String where, String[] args) {
        // True when at least one row changed, which is the test updateOrInsert relies on.
        return database.update(table, values, where, args) > 0;
    }

    /**
     * Updates the matching rows, or inserts the values with the given key when none matches.
     */
    public void updateOrInsert(ContentValues values, String keyColumn, String key) {
        if (!update(values, keyColumn + " = ?", new String[]{key})) {
            // The key is added to the caller's values only on the insert path, so the map the
            // caller passed is changed after the call.
            values.put(keyColumn, key);
            insert(values);
        }
    }

    public int delete(String where, String[] args) {
        return database.delete(table, where, args);
    }
}
