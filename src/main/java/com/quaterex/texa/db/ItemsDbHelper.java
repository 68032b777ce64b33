/*
 * Maps Item objects to rows of the items table and back. It adds queries for listing a folder's
 * children, matching on title and content, and prefix search on titles. Whole rows are read
 * through column indexes, so the COLUMN_POS constants must follow the column order of the CREATE
 * TABLE statement. Inserts and updates go through initialiseContent, which leaves _id to the
 * database. DataBaseHandler creates and drops this table through the shared instance i.
 */
package com.quaterex.texa.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quaterex.texa.models.Item;

import java.util.List;

public class ItemsDbHelper extends IntegerKeyDbHelper<Item, Integer> {

    /**
     * Building this instance runs setTableNameAndKeyField through the base constructor, so
     * tableName and keyField are set before any query.
     */
    public static final ItemsDbHelper i = new ItemsDbHelper();

    // table name
    public static final String TABLE_NAME = "items";

    public static final String FIELD_TYPE = "type";

    public static final String FIELD_TITLE = "title";

    public static final String FIELD_CONTENT = "content";

    public static final String FIELD_HIDDEN = "hidden";

    public static final String FIELD_THEME_ID = "theme_id";

    public static final String FIELD_ADDITIONAL_DATA_ID = "additional_data_id";

    public static final String FIELD_PARENT_ID = "parent_id" ;

    public static final String FIELD_FOLDER_COUNT = "folder_count";

    public static final String FIELD_MESSAGE_COUNT = "message_count";

    public static final String FIELD_BOOKMARK = "bookmark";

    /**
     * These are indexes into a SELECT * row, in CREATE TABLE order. Reordering the table's columns
     * without updating these constants makes initialiseData read the wrong fields.
     */
    public static final int COLUMN_POS_ID = 0;

    public static final int COLUMN_POS_PARENT_ID = 1;

    public static final int COLUMN_POS_TYPE = 2;

    public static final int COLUMN_POS_TITLE = 3;

    public static final int COLUMN_POS_CONTENT = 4;

    public static final int COLUMN_POS_ADDITION_DATA = 5;

    public static final int COLUMN_POS_HIDDEN = 6;

    public static final int COLUMN_POS_BOOKMARK = 7;

    public static final int COLUMN_POS_THEME_ID = 8;

    public static final int COLUMN_POS_FOLDER_COUNT = 9;

    public static final int COLUMN_POS_MESSAGE_COUNT = 10;

    @Override
    protected void setTableNameAndKeyField() {
        tableName = TABLE_NAME;
        keyField = FIELD_ID;
    }


    @Override
    public void createTableInDb(SQLiteDatabase db) {
        // The UNIQUE set covers title, type, content and additional_data_id but not parent_id. The
        // base class inserts with replace-on-conflict, so a new item equal to an existing one in
        // those four columns deletes that row and gets a new _id, whichever folder each item sits
        // in.
        String sqlCreateItemsTable = "CREATE TABLE IF NOT EXISTS items ( _id INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL , parent_id INTEGER , type INTEGER , title TEXT , content INTEGER , additional_data_id TEXT , hidden INTEGER , bookmark INTEGER , theme_id INTEGER , folder_count INTEGER , message_count INTEGER , UNIQUE(title,type,content , additional_data_id ) )";
        db.execSQL(sqlCreateItemsTable);
    }

    @Override
    public Item initialiseData(Cursor data) {
        Item item = null;
        // A cursor with fewer than ten columns yields null. getEntry then returns null, and the
        // list readers add null to their lists.
        if (data.getColumnCount() < 10) {
            Log.e("hangover", "the_Field_Count_Is_Not_Sufficient_To_Initialise_Whole_Object_Hence_Returning_Without_Initialising_" + TABLE_NAME + "_Object");
        } else {

            // The builder takes the parent id, row id and type. Hidden and bookmark are read back
            // as true only when the stored value is 1.
            item = new Item.ItemBuilder(data.getInt(COLUMN_POS_PARENT_ID), data.getInt(COLUMN_POS_ID), data.getInt(COLUMN_POS_TYPE))
                    .setTitle(data.getString(COLUMN_POS_TITLE)).setContent(data.getString(COLUMN_POS_CONTENT)).setAdditionalDataId(data.getInt(COLUMN_POS_ADDITION_DATA))
                    .setHidden(data.getInt(COLUMN_POS_HIDDEN) == 1).setBookmark(data.getInt(COLUMN_POS_BOOKMARK) == 1).setThemeId(data.getInt(COLUMN_POS_THEME_ID))
                    .setFolderCount(data.getInt(COLUMN_POS_FOLDER_COUNT)).setMessageCount(data.getInt(COLUMN_POS_MESSAGE_COUNT)).build();
        }
        return item;
    }

    @Override
    public ContentValues initialiseContent(Item item) {

        ContentValues values = new ContentValues();

        // _id is left out, so the database assigns it on insert, and an update never overwrites
        // the key.
        values.put(FIELD_PARENT_ID, item.getParentID());
        values.put(FIELD_TYPE, item.getType());
        values.put(FIELD_TITLE, item.getTitle());
        values.put(FIELD_CONTENT, item.getContent());
        values.put(FIELD_ADDITIONAL_DATA_ID, item.getAdditionalDataId());
        // The booleans are stored as 1 or 0 to match the == 1 test in initialiseData.
        values.put(FIELD_HIDDEN, (item.isHidden() ? 1 : 0));
        values.put(FIELD_BOOKMARK, (item.isBookmark() ? 1 : 0));
        values.put(FIELD_THEME_ID, item.getThemeId());
        values.put(FIELD_MESSAGE_COUNT, item.getMessageCount());
        values.put(FIELD_FOLDER_COUNT, item.getFolderCount());

        return values;
    }

    @Override
    public void deleteEntries(List<Item> items) {
        // Each item is deleted by its own _id through deleteEntry, so n items run n separate
        // DELETE statements.
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            deleteEntry(item.getDbID());
        }
    }

    /**
     * @param parentId: id of parent whose items are to be produced
     * @param isHiddenToBeProduced: if true, items marked hidden are included as well
     * @return cursor of child items ordered by type descending
     */
    public Cursor getItemOfParentId(int parentId, boolean isHiddenToBeProduced) {
        String selectQuery;

        // For example, parentId 3 with hidden items excluded builds WHERE parent_id=3 AND hidden=
        // 0 ORDER BY type DESC. The cursor is returned open, and the caller must close it.
        if (isHiddenToBeProduced) {
            selectQuery = "SELECT * FROM " + tableName + " WHERE " + FIELD_PARENT_ID + "=" + parentId + " ORDER BY " + FIELD_TYPE + " DESC ";
        } else {
            selectQuery = "SELECT * FROM " + tableName + " WHERE " + FIELD_PARENT_ID + "=" + parentId + " AND " + FIELD_HIDDEN + "= 0 ORDER BY " + FIELD_TYPE + " DESC ";
        }
        return DataBaseHandler.getInstance().getReadableDatabase().rawQuery(selectQuery, null);
    }

    /**
     * @param parentId: id of parent whoes item is to be produced
     * @param type:     type of items to be produced
     * @param isHiddenToBePrinted: if items are marked hidden then they will be produced
     * @return List of items which have parent id as provided
     */
    public List<Item> getItemsOfTypeWithParentId(int parentId, int type, boolean isHiddenToBePrinted) {
        String selectQuery;
        if (isHiddenToBePrinted) {
            selectQuery = "SELECT * FROM " + tableName + " WHERE " + FIELD_PARENT_ID + "=" + parentId + " AND " + FIELD_TYPE + "=" + type;
        } else {
            selectQuery = "SELECT * FROM " + tableName + " WHERE " + FIELD_PARENT_ID + "=" + parentId + " AND " + FIELD_TYPE + "=" + type + " AND " + FIELD_HIDDEN + "= 0";
        }
        // getEntriesFromCursor reads this cursor to the end and closes it, so no cursor is left
        // open here.
        Cursor cur = DataBaseHandler.getInstance().getReadableDatabase().rawQuery(selectQuery, null);
        return this.getEntriesFromCursor(cur);
    }

    /**
     * Looks for entries with parent id and title and content as provided
     *
     * @param parentId
     * @param title
     * @param content
     * @return Cursor of Table which have entry as provided
     */
    public Cursor getEntriesWithTitleAndContent(int parentId, String title, String content) {
        // parentId is joined into the SQL text as a number, while title and content are bound as
        // arguments, so quotes inside them need no escaping. The returned cursor stays open for
        // the caller.
        String selectQuery = "SELECT * FROM " + tableName + " WHERE " + FIELD_PARENT_ID + "=" + parentId + " AND " + FIELD_TITLE + "=? AND " + FIELD_CONTENT + "=?";
        return DataBaseHandler.getInstance().getReadableDatabase().rawQuery(selectQuery, new String[]{String.valueOf(title), String.valueOf(content)});
    }


    public Cursor getWordMatches(String query, String[] columns) {
        // This is a prefix match: the query "ab" becomes the pattern "ab%". Any % or _ inside the
        // query also act as LIKE wildcards.
        String selection = FIELD_TITLE + " LIKE ?";
        String[] selectionArgs = new String[]{query + "%"};

        return query(selection, selectionArgs, columns);
    }

    /**
     * @return cursor positioned at first row, or null if nothing matched
     */
    private Cursor query(String selection, String[] selectionArgs, String[] columns) {
        Cursor result = null;
        // When columns is null, the query returns every column of the table.
        Cursor cursor = DataBaseHandler.getInstance().getReadableDatabase().query(tableName, columns, selection, selectionArgs, null, null, null);

        // An empty result is closed here. Callers therefore get either null or an open cursor
        // already on its first row, which they must close.
        if (cursor != null) {
            if (!cursor.moveToFirst())
                cursor.close();
            else
                result = cursor;
        }

        return result;
    }

}
