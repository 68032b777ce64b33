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
     * tableName = "sms";
     * keyField = FIELD_ID;
     */
    protected abstract void setTableNameAndKeyField();

    /**
     * This function will create table in database file as per given parameters in this function
     *
     * @param dbHandler : DataBaseHandler from which table is to be created
     */
    public abstract void createTableInDb(SQLiteDatabase dbHandler);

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
     * the entries x_provider id will automatically be overwritten,
     *
     * @param entry The entry to be added
     * @return the key(number) of the added entry
     */
    public long addEntryInTable(T entry) {
        SQLiteDatabase db = DataBaseHandler.getInstance().getWritableDatabase();
        ContentValues values = initialiseContent(entry);
        // CONFLICT_REPLACE means a row that breaks a UNIQUE constraint deletes the old row and
        // inserts a new one with a new _id. The return value is the new row id, or -1 on error.
        long val = db.insertWithOnConflict(tableName, "", values, SQLiteDatabase.CONFLICT_REPLACE);


        // The connection is shared, so it stays open for the other users.
        return val;
    }

    /**
     * Add entries in table from a given list
     * the entries x_provider ids will automatically be overwritten,
     *
     * @param sms_list
     */
    public void addEntriesInTable(List<T> sms_list) {
        SQLiteDatabase db = DataBaseHandler.getInstance().getWritableDatabase();
        // Each entry is inserted on its own. A failed insert returns -1 and is ignored, while the
        // rows before and after it stay.
        for (T table : sms_list) {
            ContentValues values = initialiseContent(table);
            db.insertWithOnConflict(tableName, "", values, SQLiteDatabase.CONFLICT_REPLACE);

        }

    }

    /**
     * @param numberOfTableToGet : Number of tables to obtain
     * @param isLatestFirst      : not used
     * @return List of configured Object in table with given number in the order returned by the query; if numberOfTableToGet is negative it will
     * return all the entries in table
     */
    public List<T> getEntries(int numberOfTableToGet, boolean isLatestFirst) {


        List<T> tableList = new ArrayList<T>();

        String selectQuery = "SELECT  * FROM " + tableName;

        SQLiteDatabase db = DataBaseHandler.getInstance().getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (numberOfTableToGet < 0) {
            if (cursor.moveToFirst()) {
                do {
                    T people = initialiseData(cursor);
                    tableList.add(people);
                } while (cursor.moveToNext());
            }
        } else {

            // The first row is added before the count is decremented. A limit of 3 gives at most 3
            // rows, 1 gives one row and 0 gives none.
            if (numberOfTableToGet > 0 && cursor.moveToFirst()) {
                do {
                    T people = initialiseData(cursor);
                    tableList.add(people);
                } while (--numberOfTableToGet != 0 && cursor.moveToNext());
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
     * @return List of objects with value of field as entryPos
     */
    public List<T> getEntriesForField(String field_id, int entryPos) {

        Cursor cursor = getCursorForField(field_id, entryPos);
        return getEntriesFromCursor(cursor);

    }

    /**
     * @return Cursor of Table which have entry as provided
     */
    public Cursor getCursorForField(String exactMatchString_id, int exactMatchInt) {

        // The field name is used verbatim as a column name, and the integer is written into the
        // SQL text.
        String selectQuery = "SELECT * FROM " + tableName +
                " WHERE " + exactMatchString_id + "=" + "" + exactMatchInt + "";
        return DataBaseHandler.getInstance().getReadableDatabase().rawQuery(selectQuery, null);
    }

    /**
     * @return List of objects with value of field as entryPos
     */
    public List<T> getEntriesForField(String field_id, String entry) {

        Cursor cursor = getCursorForField(field_id, entry);
        return getEntriesFromCursor(cursor);

    }

    /**
     * @return Cursor of Table which have entry as provided
     */
    public Cursor getCursorForField(String exactMatchString_id, String exactMatchString) {

        String selectQuery = "SELECT * FROM " + tableName +
                " WHERE " + exactMatchString_id + "=?";
        // The string is a bound argument. Since String.valueOf of a null String gives "null", a
        // null value matches the text "null", not SQL NULL.
        return DataBaseHandler.getInstance().getReadableDatabase().rawQuery(selectQuery, new String[]{String.valueOf(exactMatchString)});
    }

    public T getLatestMessage() {

        T subscriptionMessage = null;
        // Ordered by _id descending with LIMIT 1, so the one row is the highest _id. An empty
        // table returns null.
        String selectQuery = "SELECT * FROM " + tableName + " ORDER BY _id DESC LIMIT 1";
        Cursor cur = DataBaseHandler.getInstance().getReadableDatabase().rawQuery(selectQuery, null);

        if (cur.moveToLast()) {
            subscriptionMessage = initialiseData(cur);
        }
        cur.close();

        return subscriptionMessage;

    }

    /**
     * @return List of objects in the order of the Cursor provided
     */
    public List<T> getEntriesFromCursor(Cursor sub_c) {


        List<T> messageList = new ArrayList<>();

        // moveToFirst resets the cursor wherever it was left. An empty cursor gives an empty list,
        // and the cursor is closed once read.
        if (sub_c.moveToFirst()) {
            do {
                T people = initialiseData(sub_c);
                messageList.add(people);
            } while (sub_c.moveToNext());
        }
        sub_c.close();

        return messageList;
    }


}
