/*
 * Creates tabbed fragments by type. For Home it instantiates HomeFragment and attaches a Bundle
 * holding a layout resource and a list of tab ids. HomeFragment then installs a
 * BaseTabLayoutViewPager on its ViewPager, built from the hosting activity's support
 * FragmentManager and the inherited mTabs.
 */
package com.quaterex.texa.uiHelper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.quaterex.texa.R;

import java.util.ArrayList;

public class TabLayoutFactory {

    /**
     * Any type without a case leaves fragment null and returns it.
     */
    public static Fragment getTabbedFragment(TabbedFragmentType fragmentType) {
        Fragment fragment = null;
        ArrayList<Integer> tabs = new ArrayList<>();
        switch (fragmentType) {
            case Home:
                fragment = new HomeFragment();
                Bundle args = new Bundle();
                args.putInt("param1", R.layout.fragment_base_tabs);
                // The list is created empty at the top of the method, so Home receives zero tab
                // ids.
                args.putIntegerArrayList("param2", tabs);
                fragment.setArguments(args);
                break;
            default:
        }
        return fragment;
    }

    public enum TabbedFragmentType {
        Home(0);

        private int value;

        TabbedFragmentType(int id) {
            this.value = id;
        }

        public int getValue() {
            return value;
        }
    }

    public static class HomeFragment extends BaseTabsFragment {
        @Override
        void setAdapterOfViewPager(ViewPager viewPager) {
            // getActivity() is dereferenced directly, so the fragment must be attached when this
            // runs.
            viewPager.setAdapter(new BaseTabLayoutViewPager(getActivity().getSupportFragmentManager(), mTabs) {
                @Override
                public Fragment getItem(int position) {
                    Fragment fragment = null;
                    switch (position) {
                        default:
                            break;
                    }
                    return fragment;
                }
            });
        }
    }
}
