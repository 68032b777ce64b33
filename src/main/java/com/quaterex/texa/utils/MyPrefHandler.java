/*
 * Wraps one private SharedPreferences file with typed read and write helpers keyed by the int
 * constants below. Each constant becomes its decimal string as the stored key, so PREF_PASSWORD
 * (7) lives under "7". Reads go through per-type switches that supply each key's default. Writes
 * apply immediately in memory and persist asynchronously.
 */
package com.quaterex.texa.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quaterex.texa.global.MyApplication;

public class MyPrefHandler {

    public static final int PREF_IS_FIRST_TIME = 0;
    public static final int PREF_TOUR_COMPLETE = 1;
    public static final int PREF_HIDDEN_MODE = 2;
    public static final int PREF_IS_FIRST_TIME_LIST_PREFERENCE = 4;

    public static final int PREF_MAX_NEW_PEOPLE = 5;
    public static final int PREF_LAST_HOME_ITEM_ID = 6;
    public static final int PREF_PASSWORD = 7;
    public static final int PREF_QUESTION = 8;
    public static final int PREF_ANSWER = 9;
    public static final int PREF_HIDDEN_PASSWORD = 10;
    public static final int PREF_HIDDEN_QUESTION = 11;
    public static final int PREF_HIDDEN_ANSWER = 12;
    public static final int PREF_HIDDEN_MODE_SHOW_COUNT = 13;

    public static final int PREF_DB_INITIALIZATION = 14;
    public static final int PREF_CHAT_HEAD_X = 15;
    public static final int PREF_CHAT_HEAD_Y = 16;

    public static final int PREF_SAVE_SERVICE = 20;
    public static final int PREF_PASTE_SERVICE = 21;

    public static final int PREF_POPUP_ENTRY_TIME = 22;
    public static final int PREF_POPUP_IDLE_TIME = 23;
    public static final int PREF_HIDDEN_TAP_COUNT = 24;

    public static final int PREF_NEW_ITEM_TUTORIAL = 31;
    public static final int PREF_HIDDEN_TUTORIAL = 32;
    public static final int PREF_TABS_TUTORIAL = 33;
    public static final int PREF_IS_FIRST_TIME_HIDE = 34;
    public static final int PREF_IS_FIRST_TIME_DETAIL = 35;

    /**
     * FILE_NAME must be initialised before preferences, which relies on textual order. Both run at
     * class load and need MyApplication to be available already. Reassigning FILE_NAME later does
     * not change the file that preferences already points to.
     */
    public static String FILE_NAME = MyApplication.getInstance().getPackageName() + ".prefFile";
    private static final SharedPreferences preferences = MyApplication.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

    /**
     * Returns the same SharedPreferences object that every helper here uses.
     */
    public static SharedPreferences instance() {
        return preferences;
    }


    public static void writeBooleanToPreference(Integer pref, boolean val) {
        preferences.edit().putBoolean(pref.toString(), val).apply();
    }

    public static void writeIntegerToPreference(Integer pref, int val) {
        preferences.edit().putInt(pref.toString(), val).apply();
    }

    public static void writeStringToPreference(Integer pref, String val) {
        preferences.edit().putString(pref.toString(), val).apply();
    }

    /**
     * Only the listed keys are read: the two service keys default to true and the flags default to
     * false. Any other key, such as PREF_MAX_NEW_PEOPLE, returns false without touching storage.
     * Switching on the Integer unboxes it, so a null pref throws NullPointerException.
     */
    public static boolean readBooleanFromPreference(Integer pref) {
        boolean ret = false;

        switch (pref) {
            case PREF_SAVE_SERVICE:
            case PREF_PASTE_SERVICE:
                ret = preferences.getBoolean(pref.toString(), true);
                break;
            case PREF_IS_FIRST_TIME:
            case PREF_TOUR_COMPLETE:
            case PREF_HIDDEN_MODE:
            case PREF_IS_FIRST_TIME_LIST_PREFERENCE:
            case PREF_IS_FIRST_TIME_HIDE:
            case PREF_IS_FIRST_TIME_DETAIL:
            case PREF_TABS_TUTORIAL:
            case PREF_HIDDEN_TUTORIAL:
            case PREF_NEW_ITEM_TUTORIAL:
            case PREF_DB_INITIALIZATION:
                ret = preferences.getBoolean(pref.toString(), false);
                break;
        }
        return ret;
    }


    /**
     * Each listed key has its own default; for example, PREF_CHAT_HEAD_Y reads 100 and
     * PREF_HIDDEN_MODE_SHOW_COUNT reads 4 when unset. Unlisted keys return 0 without a lookup.
     * Reading a key stored with a different type throws ClassCastException from SharedPreferences.
     */
    public static int readIntegerFromPreference(Integer pref) {
        int ret = 0;

        switch (pref) {
            case PREF_MAX_NEW_PEOPLE:
                ret = preferences.getInt(pref.toString(), 5);
                break;
            case PREF_HIDDEN_MODE_SHOW_COUNT:
                ret = preferences.getInt(pref.toString(), 4);
                break;
            case PREF_LAST_HOME_ITEM_ID:
                ret = preferences.getInt(pref.toString(), 1);
                break;
            case PREF_CHAT_HEAD_X:
                ret = preferences.getInt(pref.toString(), 0);
                break;
            case PREF_CHAT_HEAD_Y:
                ret = preferences.getInt(pref.toString(), 100);
                break;
            case PREF_POPUP_ENTRY_TIME:
                ret = preferences.getInt(pref.toString(), 5);
                break;
            case PREF_POPUP_IDLE_TIME:
                ret = preferences.getInt(pref.toString(), 8);
                break;
            case PREF_HIDDEN_TAP_COUNT:
                ret = preferences.getInt(pref.toString(), 5);
                break;
        }

        return ret;
    }


    /**
     * Listed keys return null when unset, while unlisted keys return the empty string, so callers
     * checking for an unset value must test for null.
     */
    public static String readStringFromPreference(Integer pref) {
        String ret = "";

        switch (pref) {
            case PREF_PASSWORD:
            case PREF_QUESTION:
            case PREF_ANSWER:
            case PREF_HIDDEN_PASSWORD:
            case PREF_HIDDEN_QUESTION:
            case PREF_HIDDEN_ANSWER:
                ret = preferences.getString(pref.toString(), null);
                break;
        }

        return ret;
    }

    /**
     * Same as reading PREF_HIDDEN_MODE, so it is false when never written.
     */
    public static boolean getHiddenStatus(){
        return readBooleanFromPreference(PREF_HIDDEN_MODE);
    }
}
