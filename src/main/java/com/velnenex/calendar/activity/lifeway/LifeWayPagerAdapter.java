/*
 * Feeds a ViewPager one page per LifeWayModel, each showing its start and end days. Pages made by
 * instantiateItem stay in itemViews by position until destroyItem removes them, and only those
 * live pages are faded. selectPosition makes the chosen page opaque and dims the rest, while
 * updateAlphaOnScroll blends the current page and the next one as the pager moves. setLifeWayList
 * replaces the data, and getItemPosition returning POSITION_NONE makes the pager rebuild every
 * page.
 */
package com.velnenex.calendar.activity.lifeway;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnenex.calendar.R;
import com.velnenex.calendar.model.LifeWayModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The time ranges of the lifestyle analysis, one page each ("M.d-M.d"). The selected page is
 * opaque and its neighbours fade in and out while the pager scrolls.
 */
public class LifeWayPagerAdapter extends PagerAdapter {

    /**
     * Alpha of an unselected page; setAlpha maps an offset of 0 to this value and an offset of 1
     * to full opacity, linearly in between.
     */
    private static final float MIN_ALPHA = 0.66f;

    private final List<LifeWayModel> lifeWays = new ArrayList<LifeWayModel>();

    private final Map<Integer, View> itemViews = new HashMap<Integer, View>();

    /**
     * Stays -1 until selectPosition is called, so no freshly made page starts opaque.
     */
    private int selectedPosition = -1;

    public void setLifeWayList(List<LifeWayModel> list) {
        lifeWays.clear();
        if (list != null) {
            lifeWays.addAll(list);
        }
        notifyDataSetChanged();
    }

    public LifeWayModel getLifeWay(int position) {
        return position >= 0 && position < lifeWays.size() ? lifeWays.get(position) : null;
    }

    @Override
    public int getCount() {
        return lifeWays.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View root = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_period_analysis_time_item, container, false);
        container.addView(root);
        LifeWayModel model = lifeWays.get(position);
        ((TextView) root.findViewById(R.id.period_analysis_item_tv)).setText(formatRange(model));
        root.setAlpha(position == selectedPosition ? 1f : MIN_ALPHA);
        itemViews.put(position, root);
        return root;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        itemViews.remove(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and re-create each page after notifyDataSetChanged,
        // so new data is shown.
        return POSITION_NONE;
    }

    /** Fades the selected page out and the one it scrolls toward in. */
    public void updateAlphaOnScroll(int position, float positionOffset, int positionOffsetPixels) {
        // With positionOffset 0.25, the page at position gets 0.66 + 0.34 × 0.75 = 0.915 and the
        // next one gets 0.66 + 0.34 × 0.25 = 0.745.
        setAlpha(position, 1 - positionOffset);
        setAlpha(position + 1, positionOffset);
    }

    public void selectPosition(int position) {
        selectedPosition = position;
        for (Map.Entry<Integer, View> entry : itemViews.entrySet()) {
            entry.getValue().setAlpha(entry.getKey() == position ? 1f : MIN_ALPHA);
        }
    }

    private void setAlpha(int position, float offset) {
        View view = itemViews.get(position);
        if (view != null) {
            view.setAlpha(MIN_ALPHA + (1 - MIN_ALPHA) * offset);
        }
    }

    private static String formatRange(LifeWayModel model) {
        SimpleDateFormat format = new SimpleDateFormat("M.d", Locale.getDefault());
        // A missing calendar leaves its side empty; for example, a start of March 5 with no end
        // gives "3.5-".
        String start = model.startCalendar != null ? format.format(model.startCalendar.getTime()) : "";
        String end = model.endCalendar != null ? format.format(model.endCalendar.getTime()) : "";
        return start + "-" + end;
    }
}
