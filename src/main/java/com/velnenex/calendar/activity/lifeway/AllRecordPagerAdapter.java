/*
 * Supplies the fragments and tab titles for a pager of all-record pages. Position 0 maps to a new
 * HabitAllFragment and any other position to a new SleepAllFragment, and getPageTitle follows the
 * same mapping. getCount reports one page, so the pager asks only for position 0.
 */
package com.velnenex.calendar.activity.lifeway;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velnenex.period.base.activity.MenstrualBaseFragment;

public class AllRecordPagerAdapter extends FragmentPagerAdapter {


    public AllRecordPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * A new fragment is built on every call; FragmentPagerAdapter calls getItem only when it has
     * no fragment attached for that position.
     */
    @Override
    public Fragment getItem(int position) {
        MenstrualBaseFragment mFragment;
        switch (position) {
            case 0:
                mFragment = HabitAllFragment.newInstance();
                break;
            case 1:
                mFragment = SleepAllFragment.newInstance();
                break;

            default:
                mFragment = SleepAllFragment.newInstance();
                break;
        }

        return mFragment;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title;
        switch (position) {
            case 0:
                title = "习惯";
                break;
            case 1:
                title = "睡眠";
                break;
            default:
                title = "睡眠";
                break;
        }

        return title;
    }
}
