package com.quaterex.texa.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import com.quaterex.texa.global.MyApplication;

/**
 * This will initialise Local Database for table initialisation
 */
public class DataBaseHandler extends SQLiteOpenHelper {

    public static final String FIELD_AUTO_INCREMENT = " AUTOINCREMENT";

    public static final String FIELD_AUTO_INCREMENT_NULL = FIELD_AUTO_INCREMENT + " NOT NULL";

    public static final String SELECT_QUERY = "SELECT  * FROM ";

    public static final String FIELD_PRIMARY = " PRIMARY KEY";

    public static final String FIELD_UNIQUE = " UNIQUE";

    public static final String FIELD_TYPE_TEXT = "TEXT";

    public static final String FIELD_TYPE_INTEGER = "INTEGER";

    public static final String FIELD_TYPE_REAL = "REAL";

    public static final String FIELD_TYPE_DATETIME = "DATETIME";

    public static final String FIELD_IS_SYNCED = "isSynced";


    public static final String LOCAL_DB_NAME = "message_saver.db";

    public static final int LOCAL_DB_VERSION = 1;

    /**
     * Holds whichever constructor ran last. If none has run, getInstance builds one from the
     * application context.
     */
    static DataBaseHandler instance = null;

    public DataBaseHandler(Context context) {

        super(context, LOCAL_DB_NAME, null, LOCAL_DB_VERSION);
        instance=this;
        Log.d("LocalDataBaseHandler", "db handler initialised");
    }

    public DataBaseHandler(Context context, String name,
                           SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        instance=this;
    }

    public static DataBaseHandler getInstance() {

        if (instance == null) {
            Log.e("LocalDataBaseHandler", "db handler still not initialised");
            instance = new DataBaseHandler(MyApplication.getAppContext());
        }
        return instance;
    }

    /**
     * This function will truncate(clear) data base by dropping and recreating all tables
     */
    public void truncateDataBase() {

        // Drops and recreates every table through onUpgrade.
        onUpgrade(getWritableDatabase(), 1, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {


        /**
         * Adding all tables CRUD functions to this function so that they can be created
         */
        ItemsDbHelper.i.createTableInDb(db);
        // A new table must be added both here and to the drop list in onUpgrade.
        BookmarkDbHelper.i.createTableInDb(db);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            Log.d("LocalDataBaseHandler", "db created>" + getDatabaseName());
    }

    /**
     * this function is used to upgrade database by dropping and recreating all tables
     *
     * @param db         database in which tables are to be recreated
     * @param oldVersion old database version
     * @param newVersion new database version
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops every table, so no data survives an upgrade.
        Log.e("LocalDataBaseHandler", "local db upgraded from " + oldVersion + " to " + newVersion);

        /**
         * Add table name in below lines for upgrading every table in Database
         */
        db.execSQL("DROP TABLE IF EXISTS  " + ItemsDbHelper.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS  " + BookmarkDbHelper.TABLE_NAME);



        // Create tables again
        onCreate(db);
    }
}
