package ir.obrilin.Utils.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the stored Model POJOs: each names its table, gives its row as ContentValues and reads
 * itself back through the retrieve methods.
 */
public abstract class DatabaseObject<T> {

    protected int _id;

    public abstract int get_id();

    public abstract String getTableName();

    public abstract ContentValues getContentValues(long... params);

    public abstract T[] retrieveAll(SQLiteDatabase db, long... params);

    public abstract T[] retrieveSpecificInfo(SQLiteDatabase db, long param1, long param2, long... extra);

    public abstract T[] retrieveSpecificInfo(SQLiteDatabase db, int param1, long... extra);

    public abstract T[] retrieveSpecificInfo(SQLiteDatabase db, int param1, String param2, long... extra);

    public abstract T[] retrieveSpecificInfo(SQLiteDatabase db, long param1, long param2, String param3, long... extra);

    public abstract void retrieveSingle(SQLiteDatabase db, long id);

    /**
     * Writes this row; a row whose key is already taken is replaced.
     */
    public long dbsafeInsert(SQLiteDatabase db) {
        return db.insertWithOnConflict(getTableName(), null, getContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public int dbdeleteAll(SQLiteDatabase db) {
        return db.delete(getTableName(), null, null);
    }
}
