package com.quaterex.texa.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * This class allows to implement basic db functionality and should be inherited to implement custom functionality
 * <p/>
 * T in this class shows the classType and K shows keyType
 */
public abstract class BaseDbHelper<T, K> implements ITable<T, K> {

    /**
     * Name of the autoincrement key column. getLatestMessage and IntegerKeyDbHelper also use the
     * literal "_id".
     */
    public static final String FIELD_ID = "_id";

    public String keyField;      //name of primary field in table

    public String tableName = null;    // Name of Table

    /**
     * Runs before subclass field initialisers. Anything a subclass sets in setTableNameAndKeyField
     * must not be an instance field with its own initialiser, or that initialiser overwrites it.
     */
    public BaseDbHelper() {
        setTableNameAndKeyField();

    }

    /**
     * this function must be overriden in sub classes and write code like
     * tableName = TABLE_NAME;
     * keyField = FIELD_ID;
     */
    protected abstract void setTableNameAndKeyField();

    /**
     * This function will create table in database file as per given parameters in this function
     *
     * @param db : database in which the table is created
     */
    public abstract void createTableInDb(SQLiteDatabase db);

    /**
     * This function will deleteObject all table entries provided
     *
     * @param deletableList list to be deleted
     */
    public abstract void deleteEntries(List<T> deletableList);

    /**
     * This will deleteObject table entry with given value of key
     *
     * @param key : key of table entry to be deleted
     */
    public abstract void deleteEntry(K key);

    /**
     * @param key : key field entryId
     * @return Object of given entryId in table
     */
    public abstract T getEntry(K key);

    /**
     * This will initialize ContentValue Object from given Object
     *
     * @param table : Object to initialise content Values
     * @return : initialized ContentValues
     */
    public abstract ContentValues initialiseContent(T table);

    /**
     * This will initialize full class Object from given cursor r position of
     * query
     *
     * @param dataCursor : cursor from which data is to be initialised
     * @return : initializes object containing all data in cursor
     */
    public abstract T initialiseData(Cursor dataCursor);

    /**
     * Adds specified entry to the table
     * the entry's _id is given by the database
     *
     * @param entry The entry to be added
     * @return the key(number) of the added entry
     */
    public long addEntryInTable(T entry) {
        SQLiteDatabase db = DataBaseHandler.getInstance().getWritableDatabase();
        ContentValues values = initialiseContent(entry);
        // CONFLICT_REPLACE means a row that breaks a UNIQUE constraint deletes the old row and
        // inserts a new one with a new _id. The return value is the new row id, or -1 on error.
        // The connection is shared, so it stays open for the other users.
        return db.insertWithOnConflict(tableName, "", values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Add entries in table from a given list
     * the entries' _ids are given by the database
     *
     * @param list
     */
    public void addEntriesInTable(List<T> list) {
        SQLiteDatabase db = DataBaseHandler.getInstance().getWritableDatabase();
        // Each entry is inserted on its own. A failed insert returns -1 and is ignored, while the
        // rows before and after it stay.
        for (T table : list) {
            ContentValues values = initialiseContent(table);
            db.insertWithOnConflict(tableName, "", values, SQLiteDatabase.CONFLICT_REPLACE);

        }

    }

    /**
     * @param numberOfEntriesToGet : Number of entries to obtain
     * @param isLatestFirst      : not used
     * @return List of configured Object in table with given number in the order returned by the query; if numberOfEntriesToGet is negative it will
     * return all the entries in table
     */
    public List<T> getEntries(int numberOfEntriesToGet, boolean isLatestFirst) {


        List<T> tableList = new ArrayList<T>();

        String selectQuery = "SELECT  * FROM " + tableName;

        SQLiteDatabase db = DataBaseHandler.getInstance().getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (numberOfEntriesToGet < 0) {
            if (cursor.moveToFirst()) {
                do {
                    T entry = initialiseData(cursor);
                    tableList.add(entry);
                } while (cursor.moveToNext());
            }
        } else {

            // The first row is added before the count is decremented. A limit of 3 gives at most 3
            // rows, 1 gives one row and 0 gives none.
            if (numberOfEntriesToGet > 0 && cursor.moveToFirst()) {
                do {
                    T entry = initialiseData(cursor);
                    tableList.add(entry);
                } while (--numberOfEntriesToGet != 0 && cursor.moveToNext());
            }
        }
        cursor.close();
        return tableList;
    }

    /**
     * @return : number of entries in table
     */
    public int getNumberOfEntries() {
        // Counts rows by building an object for each of them.
        List<T> list = getEntries(-1, false);
        return list.size();
    }

    /**
     * @return :cursor of all rows in table
     */
    public Cursor getCursor() {

        String selectQuery = "SELECT  * FROM " + tableName;

        SQLiteDatabase db = DataBaseHandler.getInstance().getWritableDatabase();

        // The caller owns the returned cursor and must close it.
        return db.rawQuery(selectQuery, null);
    }

    /**
     * @return List of objects with field equal to value
     */
    public List<T> getEntriesForField(String field, int value) {

        Cursor cursor = getCursorForField(field, value);
        return getEntriesFromCursor(cursor);

    }

    /**
     * @return Cursor of Table which have entry as provided
     */
    public Cursor getCursorForField(String field, int value) {

        // The field name is used verbatim as a column name, and the integer is written into the
        // SQL text.
        String selectQuery = "SELECT * FROM " + tableName +
                " WHERE " + field + "=" + value;
        return DataBaseHandler.getInstance().getReadableDatabase().rawQuery(selectQuery, null);
    }

    /**
     * @return List of objects with field equal to value
     */
    public List<T> getEntriesForField(String field, String value) {

        Cursor cursor = getCursorForField(field, value);
        return getEntriesFromCursor(cursor);

    }

    /**
     * @return Cursor of Table which have entry as provided
     */
    public Cursor getCursorForField(String field, String value) {

        String selectQuery = "SELECT * FROM " + tableName +
                " WHERE " + field + "=?";
        // The string is a bound argument. Since String.valueOf of a null String gives "null", a
        // null value matches the text "null", not SQL NULL.
        return DataBaseHandler.getInstance().getReadableDatabase().rawQuery(selectQuery, new String[]{String.valueOf(value)});
    }

    public T getLatestMessage() {

        T latest = null;
        // Ordered by _id descending with LIMIT 1, so the one row is the highest _id. An empty
        // table returns null.
        String selectQuery = "SELECT * FROM " + tableName + " ORDER BY _id DESC LIMIT 1";
        Cursor cur = DataBaseHandler.getInstance().getReadableDatabase().rawQuery(selectQuery, null);

        if (cur.moveToLast()) {
            latest = initialiseData(cur);
        }
        cur.close();

        return latest;

    }

    /**
     * @return List of objects in the order of the Cursor provided
     */
    public List<T> getEntriesFromCursor(Cursor cursor) {


        List<T> messageList = new ArrayList<>();

        // moveToFirst resets the cursor wherever it was left. An empty cursor gives an empty list,
        // and the cursor is closed once read.
        if (cursor.moveToFirst()) {
            do {
                T entry = initialiseData(cursor);
                messageList.add(entry);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return messageList;
    }


}
