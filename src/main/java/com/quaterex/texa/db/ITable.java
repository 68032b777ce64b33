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
     * @param dbHandler : DataBaseHandler from which table is to be created
     */
    void createTableInDb(SQLiteDatabase dbHandler);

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
     * This function will update the entry field_ides with the values provided
     *
     * @param entryId
     * @param entryfield_ide: name of entry field_ide in table
     * @param value:        value to be added
     * @return
     */
    int updateEntry(K entryId, String entryfield_ide, String value);

    /**
     * This function will update value in table field_id
     *
     * @param entryId
     * @param entryfield_ide : field_ide to be updated with value
     * @param value          : value to be replaced in table entry
     * @return
     */
    int updateEntry(K entryId, String entryfield_ide, int value);

    /**
     * @param key : key field entryId
     * @return : Object of given entryId in table
     */
    T getEntry(K key);

    /**
     * Adds specified entry to the table
     * the entries x_provider id will automatically be overwritten,
     * 
     * @param table The entry to be added
     * @return the key(number) of the added entry */
    long addEntryInTable(T table);

    /**
     * Add entries in table from a given list
     * the entries x_provider ids will automatically be overwritten,
     * 
     * @param sms_list the list of entries to e added
     */
    void addEntriesInTable(List<T> sms_list);

    /**
     * @param numberOfTables  : Number of tables to obtain
     * @param isDescendingNow: requested ordering flag
     * @return List of configured Object in table with given number;
     * if numberOfTables is negative it will return
     * all the entries in table
     */
    List<T> getEntries(int numberOfTables ,boolean isDescendingNow);

    /**
     * @return : number of entries in table
     */
    int getNumberOfEntries();

    /**
     * @return : cursor of all rows in table
     */
    Cursor getCursor();

    /**
     * @return List of objects with value of field_id as entryPos
     */
    List<T> getEntriesForField(String field_id, int value);

    /**
     * @param field
     * @param value
     * @return Cursor of Table
     */
    Cursor getCursorForField(String field, int value);

    /**
     * @return List of objects with value of field_id equal to stringValue
     */
    List<T> getEntriesForField(String field_id, String stringValue);

    /**
     * @param field_id
     * @return Cursor of Table which have field_id equal to stringValue
     */
    Cursor getCursorForField(String field_id, String stringValue);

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
