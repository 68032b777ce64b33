package com.quaterex.texa.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * Contract for one table helper, where T is the row object type and K the key type. BaseDbHelper
 * supplies the shared inserts and queries, and IntegerKeyDbHelper the key-based updates, lookups
 * and deletes.
 */
public interface ITable<T,K> {

    /**
     * This function will create table in database file as per given parameters in
     * this function
     *
     * @param db : database in which the table is created
     */
    void createTableInDb(SQLiteDatabase db);

    /**
     * This will initialise ContentValue Object from given Object
     *
     * @param table : Object to initialise content Values
     * @return : initialised ContentValues
     */
    ContentValues initialiseContent(T table);

    /**
     * This will initialise full class Object from given cursor r position of
     * query
     *
     * @param c : cursor from which data is to be initialised
     * @return : initialised object
     */
    T initialiseData(Cursor c);

    /**
     * @param key:        index of table entry
     * @param entryToAdd: content to be replaced
     * @return the number of updated rows
     */
    int updateEntry(K key, T entryToAdd);

    /**
     * This function will update the entry field with the value provided
     *
     * @param entryId
     * @param field: name of entry field in table
     * @param value:        value to be added
     * @return
     */
    int updateEntry(K entryId, String field, String value);

    /**
     * This function will update value in table field
     *
     * @param entryId
     * @param field : field to be updated with value
     * @param value          : value to be replaced in table entry
     * @return
     */
    int updateEntry(K entryId, String field, int value);

    /**
     * @param key : key field entryId
     * @return : Object of given entryId in table
     */
    T getEntry(K key);

    /**
     * Adds specified entry to the table
     * the entry's _id is given by the database
     * 
     * @param table The entry to be added
     * @return the key(number) of the added entry */
    long addEntryInTable(T table);

    /**
     * Add entries in table from a given list
     * the entries' _ids are given by the database
     * 
     * @param list the list of entries to be added
     */
    void addEntriesInTable(List<T> list);

    /**
     * @param numberOfEntries : Number of entries to obtain
     * @param isDescendingNow: requested ordering flag
     * @return List of configured Object in table with given number;
     * if numberOfEntries is negative it will return
     * all the entries in table
     */
    List<T> getEntries(int numberOfEntries ,boolean isDescendingNow);

    /**
     * @return : number of entries in table
     */
    int getNumberOfEntries();

    /**
     * @return : cursor of all rows in table
     */
    Cursor getCursor();

    /**
     * @return List of objects with field equal to value
     */
    List<T> getEntriesForField(String field, int value);

    /**
     * @param field
     * @param value
     * @return Cursor of Table
     */
    Cursor getCursorForField(String field, int value);

    /**
     * @return List of objects with value of field equal to stringValue
     */
    List<T> getEntriesForField(String field, String stringValue);

    /**
     * @param field
     * @return Cursor of Table which have field equal to stringValue
     */
    Cursor getCursorForField(String field, String stringValue);

    /**
     * @return List of objects in the order of the Cursor provided
     */
    List<T> getEntriesFromCursor(Cursor c);


    /**
     * This will deleteObject table entry with given value of key
     *
     * @param key : key of table entry to be deleted
     */
    void deleteEntry(K key);

    /**
     * This will deleteObject all table entries provided
     *
     * @param list to be deleted
     */
    void deleteEntries(List<T> list);
}
