/*
 * Shows the settings screen from R.xml.fragment_preferences and copies each change into
 * MyPrefHandler's separate store. The fragment itself listens to the PreferenceManager's
 * SharedPreferences and mirrors seek bar and switch values, while mPrefListener listens to
 * MyPrefHandler and updates the screen when hidden mode or the paste service change there. Both
 * listeners are registered in onResume and removed in onPause, and onResume replays the three seek
 * bar keys so summaries and mirrored values are current.
 */
package com.quaterex.texa.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

import com.quaterex.texa.R;
import com.quaterex.texa.utils.MyPrefHandler;
import com.quaterex.texa.utils.SeekBarPreference;

public class MyPreferenceFragment extends PreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    private final String mPopupVisitString = "pref_pop_up_entry_time";
    private final String mPopupIdleString = "pref_pop_up_idle_time";
    private final String mTapCountString = "pref_hidden_tap";
    private SharedPreferences.OnSharedPreferenceChangeListener mPrefListener;
    private SwitchPreference mSwitchSave;
    private SwitchPreference mSwitchPaste;
    private SeekBarPreference mPopupVisitTime;
    private SeekBarPreference mPopupIdleTime;
    private SeekBarPreference mTapCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.fragment_preferences);
        // The casts require that the XML declares these keys with these preference types.
        mSwitchSave = (SwitchPreference) findPreference(getString(R.string.pref_copy_key));
        mSwitchPaste = (SwitchPreference) findPreference("pref_paste_service");
        mPopupVisitTime = (SeekBarPreference) findPreference(mPopupVisitString);
        mPopupIdleTime = (SeekBarPreference) findPreference(mPopupIdleString);
        mTapCount = (SeekBarPreference) findPreference(mTapCountString);

        // Must run after mTapCount has been looked up.
        setHiddenCountStatus();

        // Given the +2 shift below, a stored 18 reads as 20 seconds and a stored 8 as 10 taps.
        mPopupVisitTime.setMaxValue(18);
        mPopupIdleTime.setMaxValue(18);
        mTapCount.setMaxValue(8);
        mPrefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String
                    key) {
                // MyPrefHandler keys are integers in string form, compared with its PREF_
                // constants.
                int pref = Integer.parseInt(key);
                if (MyPrefHandler.PREF_HIDDEN_MODE == pref) {
                    setHiddenCountStatus();
                } else if (MyPrefHandler.PREF_PASTE_SERVICE
                        == pref) {
                    setPasteSwitch();
                }
            }
        };
        // Shows the paste switch with MyPrefHandler's value when the screen is created.
        setPasteSwitch();
    }

    private void setPasteSwitch() {
        mSwitchPaste.setChecked(MyPrefHandler.readBooleanFromPreference(MyPrefHandler.PREF_PASTE_SERVICE));
    }

    /**
     * Removing first keeps the tap count from being added twice; it is shown only while hidden
     * mode is on.
     */
    private void setHiddenCountStatus() {
        getPreferenceScreen().removePreference(mTapCount);
        if (MyPrefHandler.getHiddenStatus()) {
            getPreferenceScreen().addPreference(mTapCount);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
        MyPrefHandler.instance().registerOnSharedPreferenceChangeListener(mPrefListener);
        // Replays the seek bar keys so their summaries and mirrored values match the stored values
        // each time the screen resumes.
        onSharedPreferenceChanged(sharedPreferences, mPopupVisitString);
        onSharedPreferenceChanged(sharedPreferences, mPopupIdleString);
        onSharedPreferenceChanged(sharedPreferences, mTapCountString);
    }

    @Override
    public void onPause() {
        super.onPause();
        SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        MyPrefHandler.instance().unregisterOnSharedPreferenceChangeListener(mPrefListener);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equalsIgnoreCase(mPopupVisitString)) {
            // The stored default 5 shows 7 seconds. The shifted value, not the stored one, is
            // written under PREF_POPUP_ENTRY_TIME.
            int value = sharedPreferences.getInt(key, 5) + 2;
            mPopupVisitTime.setSummary(value + " seconds");
            MyPrefHandler.writeIntegerToPreference(MyPrefHandler.PREF_POPUP_ENTRY_TIME, value);
        } else if (key.equalsIgnoreCase(mPopupIdleString)) {
            int value = sharedPreferences.getInt(key, 8) + 2;
            mPopupIdleTime.setSummary(value + " seconds");
            MyPrefHandler.writeIntegerToPreference(MyPrefHandler.PREF_POPUP_IDLE_TIME, value);
        } else if (key.equalsIgnoreCase(mTapCountString)) {
            int value = sharedPreferences.getInt(key, 5) + 2;
            mTapCount.setSummary(value + " taps");
            MyPrefHandler.writeIntegerToPreference(MyPrefHandler.PREF_HIDDEN_TAP_COUNT, value);
        } else if (key.equalsIgnoreCase(getString(R.string.pref_copy_key))) {
            MyPrefHandler.writeBooleanToPreference(MyPrefHandler.PREF_SAVE_SERVICE, sharedPreferences
                    .getBoolean(key, true));
        } else if (key.equalsIgnoreCase("pref_paste_service")) {
            MyPrefHandler.writeBooleanToPreference(MyPrefHandler.PREF_PASTE_SERVICE, sharedPreferences
                    .getBoolean(key, true));
        }
    }
}
