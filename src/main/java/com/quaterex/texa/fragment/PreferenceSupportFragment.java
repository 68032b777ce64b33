/*
 * Support-library placeholder that hosts the framework MyPreferenceFragment. onCreateView tells
 * NavigationViewActivity to mark the nav_manage entry and returns an empty TextView. onResume adds
 * the settings fragment under the tag "pf" to content_navigation_view and onPause removes it, so
 * the settings are shown only while this fragment is resumed.
 */
package com.quaterex.texa.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaterex.texa.R;
import com.quaterex.texa.activities.NavigationViewActivity;

public class PreferenceSupportFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() instanceof NavigationViewActivity)
            ((NavigationViewActivity) getActivity()).onFragmentTransactionTo(null, R.id.nav_manage);
        TextView v = new TextView(getActivity());
        v.setText("");
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Goes through the activity's framework FragmentManager, since MyPreferenceFragment is not
        // a support fragment; commitAllowingStateLoss lets the commit run even after state has
        // been saved.
        getActivity().getFragmentManager().beginTransaction().add(R.id.content_navigation_view, new MyPreferenceFragment(), "pf").commitAllowingStateLoss();
    }

    @Override
    public void onPause() {
        super.onPause();
        android.app.Fragment mPreferenceFragment = getActivity().getFragmentManager().findFragmentByTag("pf");
        if (mPreferenceFragment != null) {
            getActivity().getFragmentManager().beginTransaction().remove(mPreferenceFragment).commitAllowingStateLoss();
        }
    }
}
