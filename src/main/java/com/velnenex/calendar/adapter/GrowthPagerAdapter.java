/*
 * Supplies up to three growth chart pages to a ViewPager, each a GrowthChartFragment built from
 * its title and index. instantiateItem and destroyItem keep a SparseArray of live fragments by
 * position. The fragment at index 2 is also remembered in chartFragment, so removeChartPage and
 * addChartPage can drop and restore the third page by changing the title count and notifying the
 * pager.
 */
package com.velnenex.calendar.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.velnenex.calendar.fragment.GrowthChartFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GrowthPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private FragmentManager fragmentManager;
    private SparseArray<Fragment> fragments ;
    private GrowthChartFragment chartFragment;
    private List<String> titles;
    public GrowthPagerAdapter(Context context, FragmentManager fm, Calendar calendar) {
        super(fm);
        fragments = new SparseArray<Fragment>();
        this.context=context;
        fragmentManager = fm;
        titles = new ArrayList<String>();

        // The page count equals the number of titles, so these three entries give three pages.
        titles.add("");
        titles.add("");
        titles.add("");
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter only calls this when the FragmentManager does not already hold a
        // fragment for this position; the result reaches the SparseArray through instantiateItem.
        return GrowthChartFragment.newInstance(titles.get(position),position);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super returns either the existing fragment or a new one from getItem; recording it here
        // keeps getFragmentAt in step with what the pager holds.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position,fragment);
        if (position == 2) {
            chartFragment = (GrowthChartFragment) fragment;
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Returns null for a position that is not currently instantiated.
     */
    public Fragment getFragmentAt(int position) {
        return fragments.get(position);
    }

    public SparseArray<Fragment> getFragments() {
        return fragments;
    }

    public void addChartPage() {
        try {
            // Only acts after the third page was removed, so repeated calls add at most one page.
            if (titles.size() == 2) {
                titles.add("");
                fragments.put(2, chartFragment);
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void removeChartPage() {
        try {
            if (titles.size() == 3) {
                // Keeps the third fragment before removing it, so addChartPage can put the same
                // instance back.
                chartFragment = (GrowthChartFragment) fragments.get(2);
                titles.remove(2);
                fragments.remove(2);
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
