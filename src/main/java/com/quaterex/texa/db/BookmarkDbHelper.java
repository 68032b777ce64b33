/*
 * Stores bookmarks as rows that each hold one item id, with the row id assigned by SQLite. Entries
 * are plain Integer item ids: initialiseContent writes only item_id, and initialiseData reads it
 * back from column 1. Deleting by list matches on item_id rather than on the row key.
 * DataBaseHandler creates and drops the table through the shared instance i.
 */
package com.quaterex.texa.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.List;

public class BookmarkDbHelper extends IntegerKeyDbHelper<Integer,Integer> {

    public static final BookmarkDbHelper i = new BookmarkDbHelper();

    public static final String TABLE_NAME = "bookmark";

    public static final String FIELD_ITEM_ID = "item_id";

    @Override
    protected void setTableNameAndKeyField() {
        tableName = TABLE_NAME;
        keyField = FIELD_ID;
    }

    @Override
    public void createTableInDb(SQLiteDatabase db) {
        // Column order matters here, because initialiseData reads item_id by index 1 after a
        // SELECT * query.
        String sqlCreateBookmarkTable = "CREATE TABLE IF NOT EXISTS bookmark ( _id INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL , item_id INTEGER )";
        db.execSQL(sqlCreateBookmarkTable);
    }

    @Override
    public Integer initialiseData(Cursor data) {

        Integer itemId = null;
        // A cursor with fewer than two columns gives null rather than an id, and
        // getEntriesFromCursor adds that null to its list.
        if (data.getColumnCount() < 2) {
            Log.e("hangover", "the_Field_Count_Is_Not_Sufficient_To_Initialise_Whole_Object_Hence_Returning_Without_Initialising_" + TABLE_NAME + "_Object");
        } else {

            itemId = data.getInt(1);
        }
        return itemId;
    }

    @Override
    public ContentValues initialiseContent(Integer itemId) {

        ContentValues values = new ContentValues();

        // Only item_id is written, so the database fills in _id on insert.
        values.put(FIELD_ITEM_ID, itemId);

        return values;
    }

    @Override
    public void deleteEntries(List<Integer> bookmarkedItemIds) {


        // Each value is matched against item_id, so every bookmark row of that item goes.
        for(int i=0;i<bookmarkedItemIds.size();i++){
            DataBaseHandler.getInstance().getWritableDatabase().delete(tableName, FIELD_ITEM_ID + "=?", new String[]{String.valueOf(bookmarkedItemIds.get(i))});
        }
    }
}
