/*
 * Shows one page per LifeWayModel, each with that model's start-to-end time text, and fades the
 * page text between alpha 0.66 and 1 as the user swipes. Pages built in instantiateItem are kept
 * in itemViews by position and dropped in destroyItem, so scroll and selection updates reach only
 * live pages. Until selectPosition is called, selectedPosition is -1, which matches no key in
 * itemViews; the missing view is ignored by setItemAlpha. getItemPosition returns POSITION_NONE,
 * so notifyDataSetChanged after setLifeWayList rebuilds every page.
 */
package com.velnenex.calendar.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinHelper;
import com.velnenex.calendar.R;
import com.velnenex.calendar.model.LifeWayModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LifeWayPagerAdapter extends PagerAdapter {
    /**
     * -1 means nothing is selected yet.
     */
    private int selectedPosition = -1;
    private List<LifeWayModel> lifeWays = new ArrayList<>();
    private HashMap<Integer, View> itemViews = new HashMap<>();

    /**
     * Copies into the adapter's own list, so later changes to the argument do not reach the pages.
     * A null argument leaves the pager empty.
     */
    public void setLifeWayList(List<LifeWayModel> lifeWays) {
        this.lifeWays.clear();
        if (lifeWays != null) {
            this.lifeWays.addAll(lifeWays);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns null instead of throwing for any out-of-range position, including -1.
     */
    public LifeWayModel getLifeWay(int position) {
        LifeWayModel model = null;
        if (position >= 0 && position < lifeWays.size()) {
            model = lifeWays.get(position);
        }
        return model;
    }

    @Override
    public int getCount() {
        return lifeWays == null ? 0 : lifeWays.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View root = SkinHelper.getInstance(container.getContext()).getLayoutInflater().inflate(R.layout.layout_period_analysis_time_item, null);
        // Both -1 values equal MATCH_PARENT, so the page fills the pager in width and height.
        container.addView(root, -1, -1);
        TextView textView = root.findViewById(R.id.period_analysis_item_tv);
        // Registered by position so the scroll and selection methods can find this page's text
        // view.
        itemViews.put(position, root);
        textView.setText(lifeWays.get(position).getStartToEndTimeStr());
        return root;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        itemViews.remove(position);
    }


    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    public void updateAlphaOnScroll(int position, float positionOffset, int positionOffsetPixels) {

        // When the scrolled position is the selected page, the user is dragging toward the next
        // page. The selected page dims as the offset grows and the next page brightens. For
        // example, offset 0.25 gives the selected page 0.66+0.34*0.75=0.915 and the next page
        // 0.745. Otherwise the selected page's alpha follows the offset and the page before it
        // follows 1 minus the offset.
        if (isSelectedPosition(position)) {
            //offset 从1-0变化
            setItemAlpha(itemViews.get(selectedPosition), computeAlpha(1 - positionOffset));
            //offset 从0-1变化
            if (selectedPosition < getCount() - 1) {
                setItemAlpha(itemViews.get(selectedPosition + 1), computeAlpha(positionOffset));
            }
        } else {
            //offset 从0-1变化
            setItemAlpha(itemViews.get(selectedPosition), computeAlpha(positionOffset));

            // Keeps the first page from looking up index -1.
            if (selectedPosition > 0) {
                //offset 从1-0变化
                setItemAlpha(itemViews.get(selectedPosition - 1), computeAlpha(1 - positionOffset));
            }
        }
    }

    private boolean isSelectedPosition(int position) {
        return selectedPosition - position == 0;
    }


    /**
     * 记录选中位置，并重置已创建页面的透明度
     *
     * @param position
     */
    public void selectPosition(int position) {
        // Only pages that exist now are reset. Pages created later keep the alpha from the layout
        // until the next scroll or selection.
        this.selectedPosition = position;
        //选中项不透明，其余项使用最低透明度
        Iterator<Map.Entry<Integer, View>> it = itemViews.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, View> entry = it.next();
            // The Integer key is unboxed against the int, so this compares values, not references.
            if (entry.getKey() != position) {
                setItemAlpha(entry.getValue(), computeAlpha(0));
            } else {
                setItemAlpha(entry.getValue(), 1);
            }
        }
    }


    /**
     * 设置指定view的透明度
     *
     * @param view
     * @param alpha
     */
    private void setItemAlpha(View view, float alpha) {
        if (view != null) {
            // The alpha goes on the text view, not on the page root.
            TextView itemTv = view.findViewById(R.id.period_analysis_item_tv);
            itemTv.setAlpha(alpha);
        }
    }

    /**
     * Linear map from offset to alpha: 0 gives 0.66, 0.5 gives 0.83 and 1 gives 1.
     */
    private float computeAlpha(float offset) {
        // 透明度从0.66到1的线性变化
        return 0.66f + (1 - 0.66f) * offset;
    }

}
