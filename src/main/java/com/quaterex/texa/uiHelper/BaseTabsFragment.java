/*
 * Base of the tabbed screens. The fragment's arguments give the layout to inflate and the tab
 * titles as string ids. A subclass supplies the pager adapter through the abstract
 * setAdapterOfViewPager(ViewPager). The TabLayout is then tied to that pager so its tabs follow
 * the pages.
 */
package com.quaterex.texa.uiHelper;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaterex.texa.R;

import java.util.List;

/**
 * Tabbed fragment: inflates the layout id given as "param1" and titles its tabs with the string
 * ids given as "param2".
 */
public abstract class BaseTabsFragment extends ViewPagerFragment {

    protected List<Integer> mTabs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before any adapter exists, so a subclass can hand mTabs to BaseTabLayoutViewPager;
        // it is null when "param2" was not given.
        mTabs = getArguments().getIntegerArrayList("param2");
        return inflater.inflate(getArguments().getInt("param1"), container, false);
    }

    @Override
    protected void setAdapterOfViewPager() {
        // The adapter must be set before setupWithViewPager, which builds the tabs from the
        // adapter's page titles.
        setAdapterOfViewPager(pager);
        ((TabLayout) getView().findViewById(R.id.tabLayout)).setupWithViewPager(pager);
    }

    abstract void setAdapterOfViewPager(ViewPager viewPager);

    public abstract class BaseTabLayoutViewPager extends FragmentPagerAdapter<Integer> {

        public BaseTabLayoutViewPager(FragmentManager fm, List<Integer> tabs) {
            super(fm, tabs);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Items are string resource ids, so each tab shows the string of the id at its
            // position.
            return getString(items.get(position));
        }
    }
}
