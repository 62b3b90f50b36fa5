/*
 * Feeds a ViewPager from a small array of views, reused by position modulo the array length, so a
 * page count larger than the array cycles through the same views. The first two instantiateItem
 * calls for page 0 or 1 return the container itself and add nothing. Later calls re-add
 * views[position % length] at the front, first detaching it when the pager already holds as many
 * children as the array has. destroyItem, startUpdate and finishUpdate do nothing, so views stay
 * attached, and saveState keeps no state.
 */
package com.velnenex.calendar.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.oblatia.sdk.core.Logger2;
import com.velnenex.calendar.activity.CalendarFragment;

public class CalendarPagerAdapter<V extends View> extends PagerAdapter {

    private V[] views;
    private int count = 0;
    /**
     * One flag per early call, each cleared once, so only the first two page-0 or page-1 requests
     * skip adding a view.
     */
    private boolean[] initialFlags = {true, true};
    private CalendarFragment calendarFragment;

    public CalendarPagerAdapter(CalendarFragment calendarFragment, int count, V[] views) {
        super();
        this.views = views;
        initialFlags[0] = true;
        initialFlags[1] = true;
        this.count = count;
        this.calendarFragment = calendarFragment;
    }

    public void setViews(V[] views) {
        this.views = views;
    }

    @Override
    public void finishUpdate(View container) {

    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches by identity only, so the container returned by the early calls matches none of
        // the pager's children.
        return view == object;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        if (position == 0 || position == 1) {
            if (initialFlags[0]) {
                initialFlags[0] = false;
                return container;
            }
            if (initialFlags[1]) {
                initialFlags[1] = false;
                return container;
            }
        }

        Logger2.info("instantiateItem:" + position);

        // Example with three views: page 4 maps to views[1]; once the pager holds three children,
        // that view is removed before addView, because adding a view that still has a parent
        // throws.
        if (((ViewPager) container).getChildCount() == views.length) {
            ((ViewPager) container).removeView(views[position % views.length]);
        }
        ((ViewPager) container).addView(views[position % views.length], 0);
        return views[position % views.length];

    }



    @Override
    public void destroyItem(View container, int position, Object object) {
    }

    @Override
    public void startUpdate(View view) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    public V[] getViews() {
        return views;
    }

}
