/*
 * Base fragment that finds the view_pager ViewPager in its created view and then asks the subclass
 * to attach an adapter. It also provides an inner FragmentStatePagerAdapter subclass that pages
 * over a list of items.
 */
package com.quaterex.texa.uiHelper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quaterex.texa.R;

import java.util.List;

public abstract class ViewPagerFragment extends Fragment {


    protected FragmentPagerAdapter adapter;
    protected ViewPager pager;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // pager is assigned before setAdapterOfViewPager runs, so the subclass can reference it
        // there.
        pager = (ViewPager)view.findViewById(R.id.view_pager);
        setAdapterOfViewPager();

        super.onViewCreated(view, savedInstanceState);
    }

    protected abstract void setAdapterOfViewPager();

    public abstract class FragmentPagerAdapter<T> extends FragmentStatePagerAdapter {

        protected List<T> items;

        public FragmentPagerAdapter(FragmentManager fm, List<T> items) {
            super(fm);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged rebuild all pages instead of
            // keeping old fragments.
            return POSITION_NONE;
        }

        public void updateList() {
            notifyDataSetChanged();
        }

        /**
         * Only swaps the list reference; the pager is not refreshed until updateList() is called.
         */
        public void updateList(List<T> nList) {
            items = nList;
        }

        public List<T> getItems() {
            return items;
        }
    }
}
