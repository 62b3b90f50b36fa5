package com.velnenex.calendar.adapter;

import android.support.v4.view.ViewPager;

import com.velnenex.calendar.activity.CalendarFragment;
import com.velnenex.calendar.controller.CalendarCacheController;
import com.velnenex.calendar.model.CalendarCacheModel;
import com.velnenex.calendar.model.CalendarModel;
import com.velnenex.calendar.view.CalendarView;

/**
 * Turns the month pages of CalendarFragment: on each page change it moves the page's view to its
 * month, loads the month's day models into the page cache, binds them to the view and tells the
 * fragment. The neighbouring pages are loaded too, so a swipe shows a filled month.
 */
public class PageChangeHandler implements ViewPager.OnPageChangeListener {

    private final CalendarFragment fragment;

    private final CalendarPagerAdapter<CalendarView> adapter;

    public PageChangeHandler(CalendarFragment fragment, CalendarPagerAdapter<CalendarView> adapter, int currentIndex) {
        this.fragment = fragment;
        this.adapter = adapter;
        loadPage(currentIndex, true);
        loadNeighbours(currentIndex);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(final int position) {
        loadPage(position, false);
        fragment.setCurrentIndex(position);
        // Handled on the next turn of the main loop: the first selection comes while the fragment
        // is still setting up its views.
        fragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                fragment.handlePageSelected(position, fragment.isHandlePageSelected(), fragment.isScrollToRange());
            }
        });
        loadNeighbours(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /** Redraws the loaded pages with their cached months. */
    public void refreshPages() {
        for (CalendarView view : adapter.getViews()) {
            view.refresh();
        }
    }

    /** Drops the cached months and loads the current page and its neighbours again. */
    public void reloadPages(boolean handlePageSelected, boolean scrollToRange) {
        CalendarCacheController.getInstance().clearCache();
        int position = fragment.getCurrentIndex();
        loadPage(position, true);
        fragment.handlePageSelected(position, handlePageSelected, scrollToRange);
        loadNeighbours(position);
    }

    private void loadNeighbours(int position) {
        if (position > 0) {
            loadPage(position - 1, true);
        }
        if (position + 1 < adapter.getCount()) {
            loadPage(position + 1, true);
        }
    }

    /**
     * Moves the page's view to its month (also the fragment's date unless keepFragmentDate) and
     * binds the month's models, loading them into the cache first when needed.
     */
    private void loadPage(int position, boolean keepFragmentDate) {
        CalendarView[] views = adapter.getViews();
        CalendarView view = views[position % views.length];
        if (position >= fragment.getCurrentIndex()) {
            view.scrollToNextMonth(position, keepFragmentDate);
        } else {
            view.scrollToPrevMonth(position, keepFragmentDate);
        }
        CalendarCacheModel cache = CalendarCacheController.getInstance().getCache(position);
        if (cache == null) {
            cache = new CalendarCacheModel();
            cache.position = position;
            cache.list = CalendarCacheController.getInstance().loadMonthCalendars(fragment.getActivity(), position);
            for (CalendarModel model : cache.list) {
                model.mRow = -1;
            }
            view.bindCellModels(cache);
            int rows = 0;
            for (CalendarModel model : cache.list) {
                rows = Math.max(rows, model.mRow + 1);
            }
            cache.linecount = rows > 0 ? rows : CalendarView.rowCount;
            CalendarCacheController.getInstance().addCache(-1, cache);
        } else {
            view.bindCellModels(cache);
        }
        view.refresh();
    }
}
