package com.quaterex.texa.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Keys are only used through their string form in the SQL text.
 */
public abstract class IntegerKeyDbHelper<T, K> extends BaseDbHelper<T, K> {

    /**
     * This will update table field with String parameter with given value
     *
     * @param key       : key of the entry
     * @param field  : field to be updated
     * @param updateTo : updated value to be updated in entry
     * @return : number of updated rows
     */
    @Override
    public int updateEntry(K key, String field, String updateTo) {

        ContentValues values = new ContentValues(1);
        values.put(field, updateTo);
        // The key is written into the WHERE text. The result is the number of changed rows, 0 when
        // no row has that key.
        return DataBaseHandler.getInstance().getWritableDatabase().
                update(tableName, values, keyField + "=" + key, null);
    }

    /**
     * This will update table field with int parameter with given value
     *
     * @param key       : key of the entry
     * @param field  : field to be updated
     * @param updateTo : updated value to be updated in entry
     * @return : number of updated rows
     */
    @Override
    public int updateEntry(K key, String field, int updateTo) {

        ContentValues values = new ContentValues(1);
        values.put(field, updateTo);
        return DataBaseHandler.getInstance().getWritableDatabase().
                update(tableName, values, keyField + "=" + key, null);

    }

    @Override
    public T getEntry(K key) {
        T entry = null;
        // Matches on the literal _id column rather than keyField.
        String selectQuery = "SELECT * FROM " + tableName + " WHERE _id=" + key;
        Cursor c = DataBaseHandler.getInstance().getReadableDatabase().rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            entry = initialiseData(c);
        }
        c.close();
        return entry;
    }

    @Override
    public void deleteEntry(K key) {

        SQLiteDatabase db = DataBaseHandler.getInstance().getWritableDatabase();
        // Deleting a key that is not present changes nothing.
        db.delete(tableName, "_id=" + key, null);
    }

    @Override
    public int updateEntry(K key, T entryToAdd) {
        ContentValues values = initialiseContent(entryToAdd);

        // Removing _id keeps an update from ever changing the row's key.
        values.remove("_id");

        return DataBaseHandler.getInstance().getWritableDatabase().
                update(tableName, values, keyField + "=" + key, null);

    }
}
