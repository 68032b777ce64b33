/*
 * Preference that stores an int through a SeekBar. onCreateView stacks the standard row above a
 * new SeekBar. onBindView syncs the bar to the value field, and a user drag persists the new
 * progress once the change listener accepts it. value is the in-memory copy of the setting, loaded
 * in onSetInitialValue.
 */
package com.quaterex.texa.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * A preference row with a SeekBar under its title and summary; the progress (0 to the max value)
 * is persisted as an int under the preference's key.
 */
public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

    private int maxValue = 100;
    private int value;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        // Asks for a rebind, so onBindView applies the new max to the bar.
        notifyChanged();
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(super.onCreateView(parent));
        layout.addView(new SeekBar(getContext()));
        return layout;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // Child 1 because onCreateView added the bar second, after the standard row.
        SeekBar seekBar = (SeekBar) ((ViewGroup) view).getChildAt(1);
        // Detached while max and progress are set, so these calls don't reach onProgressChanged.
        seekBar.setOnSeekBarChangeListener(null);
        seekBar.setMax(maxValue);
        seekBar.setProgress(value);
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, 0);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        if (restorePersistedValue) {
            // value is still 0 here, so a missing stored int restores 0.
            value = getPersistedInt(value);
        } else {
            // Used when nothing is stored yet: the default from onGetDefaultValue becomes value
            // and is saved at once.
            value = (Integer) defaultValue;
            persistInt(value);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags count; if the listener returns false, value and storage keep the old
        // number while the bar shows the new position.
        if (fromUser && callChangeListener(progress)) {
            value = progress;
            persistInt(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
