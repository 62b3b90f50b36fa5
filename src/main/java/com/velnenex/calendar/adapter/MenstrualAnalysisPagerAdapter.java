/*
 * Shows one pager page per analysis model with its cycle text. The selected page is shown in red
 * and the others in black, and alpha eases between 0.66 and 1 during a swipe. Colors are read from
 * SkinManager when the adapter is created and again in refreshColors. They reach views only
 * through instantiateItem and selectPosition; updateAlphaOnScroll changes alpha alone. Live pages
 * are tracked in itemViews by position, and getItemPosition returns POSITION_NONE, so
 * notifyDataSetChanged rebuilds every page.
 */
package com.velnenex.calendar.adapter;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.SkinHelper;
import com.velnenex.calendar.R;
import com.velnenex.calendar.model.MenstrualAnalysisCalculateModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MenstrualAnalysisPagerAdapter extends PagerAdapter {
    private int selectedPosition = -1;
    private HashMap<Integer, View> itemViews = new HashMap<>();
    /**
     * Read when the adapter is constructed. refreshColors reads both colors again.
     */
    private int blackColor = SkinManager.getInstance().getColor(R.color.black_d);
    private int redColor = SkinManager.getInstance().getColor(R.color.red_bt);
    private ArrayList<MenstrualAnalysisCalculateModel> models = new ArrayList<>();

    /**
     * Copies into the adapter's own list. A null argument empties the pager, and the notify call
     * rebuilds the pages.
     */
    public void setModels(List<MenstrualAnalysisCalculateModel> models) {
        this.models.clear();
        if (models != null) {
            this.models.addAll(models);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy. Changes made through it do not call
     * notifyDataSetChanged.
     */
    public ArrayList<MenstrualAnalysisCalculateModel> getModels() {
        return models;
    }

    public MenstrualAnalysisCalculateModel getModel(int position) {
        MenstrualAnalysisCalculateModel model = null;
        if (position >= 0 && position < models.size()) {
            model = models.get(position);
        }
        return model;
    }

    @Override
    public int getCount() {
        return models == null ? 0 : models.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View root = SkinHelper.getInstance(container.getContext()).getLayoutInflater().inflate(R.layout.layout_period_analysis_time_item, null);
        container.addView(root, -1, -1);
        TextView textView = root.findViewById(R.id.period_analysis_item_tv);
        // Every new page starts red. selectPosition later turns the unselected pages black.
        textView.setTextColor(redColor);
        itemViews.put(position, root);
        MenstrualAnalysisCalculateModel model = models.get(position);
        // The page is hidden only when the lone model has no start date. With two or more models,
        // such a model still gets its text.
        if (model.periodStartCalendar == null && models.size() == 1) {
            root.setVisibility(View.GONE);//只有一条没有开始日期的记录，需要隐藏
        } else {
            textView.setText(model.getMenstrualCycleWithoutZeroFill());
        }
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
        // Same swipe logic as the selection-based fade: when position equals the selected page,
        // the selected page dims and the next brightens. For example, offset 0.5 gives both 0.83.
        // Otherwise the selected page and the one before it trade places.
        if (isSelectedPosition(position)) {
            // offset 从1-0变化
            setItemAlpha(itemViews.get(selectedPosition), computeBlendedAlpha(1 - positionOffset));
            // offset 从0-1变化
            if (selectedPosition < getCount() - 1) {
                setItemAlpha(itemViews.get(selectedPosition + 1), computeBlendedAlpha(positionOffset));
            }
        } else {
            // 滑动时颜色固定，只更新透明度
            setItemAlpha(itemViews.get(selectedPosition), computeBlendedAlpha(positionOffset));

            if (selectedPosition > 0) {
                // offset 从1-0变化
                setItemAlpha(itemViews.get(selectedPosition - 1), computeBlendedAlpha(1 - positionOffset));
            }
        }
    }

    private boolean isSelectedPosition(int position) {
        return selectedPosition - position == 0;
    }

    /**
     * 记录选中位置，并重置已创建页面的透明度和颜色
     */
    public void selectPosition(int position) {
        this.selectedPosition = position;
        // 选中项为红色不透明，其余项为黑色
        Iterator<Map.Entry<Integer, View>> it = itemViews.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, View> entry = it.next();
            // The Integer key is unboxed, so this compares values.
            if (entry.getKey() != position) {
                // computeBlendedAlpha(1 - 1) is 0.66, so unselected pages get 0.66 alpha in black
                // and the selected page gets alpha 1 in red.
                setItemAlphaAndColor(entry.getValue(), computeBlendedAlpha(1 - 1), true, blackColor);
            } else {
                setItemAlphaAndColor(entry.getValue(), computeBlendedAlpha(1), true, redColor);
            }
        }
    }

    private void setItemAlpha(View view, float alpha) {
        // The -1 color is never applied, because changeColor is false.
        setItemAlphaAndColor(view, alpha, false, -1);
    }

    private void setItemAlphaAndColor(View view, float alpha, boolean changeColor, int color) {
        if (view != null) {
            TextView itemTv = view.findViewById(R.id.period_analysis_item_tv);
            itemTv.setAlpha(alpha);
            if (changeColor) {
                itemTv.setTextColor(color);
            }
        }
    }

    /**
     * Blends each RGB channel from the black color at offset 0 to the red color at offset 1.
     * Color.rgb gives an opaque result, so the source alpha channels are not carried over.
     */
    private int computeBlendedColor(float offset) {
        // 提取黑色的RGB值
        int blackRed = Color.red(blackColor);
        int blackGreen = Color.green(blackColor);
        int blackBlue = Color.blue(blackColor);

        // 提取红色的RGB值
        int redRed = Color.red(redColor);
        int redGreen = Color.green(redColor);
        int redBlue = Color.blue(redColor);

        // 使用线性插值计算新的RGB值
        int newRed = blendChannel(blackRed, redRed, offset);
        int newGreen = blendChannel(blackGreen, redGreen, offset);
        int newBlue = blendChannel(blackBlue, redBlue, offset);

        // 合并新的RGB值为整数颜色表示
        return Color.rgb(newRed, newGreen, newBlue);
    }

    /**
     * Offset 0 gives 0.66, 0.5 gives 0.83 and 1 gives 1.
     */
    private float computeBlendedAlpha(float offset) {
        // 透明度从0.66到1的线性变化
        return 0.66f + (1 - 0.66f) * offset;
    }

    /*
     * 辅助方法-用于计算颜色通道的线性插值
     */
    private int blendChannel(int channelBlack, int channelRed, float offset) {
        // The cast truncates toward zero. For example, black 20, red 220 and offset 0.333 give
        // 20+66.6, which becomes 86.
        return (int) (channelBlack + (channelRed - channelBlack) * offset);
    }

    /**
     * 刷新 黑，红
     */
    public void refreshColors() {
        // Only the stored values change. Pages already shown keep their colors until
        // selectPosition or instantiateItem applies the new ones.
        blackColor = SkinManager.getInstance().getColor(R.color.black_d);
        redColor = SkinManager.getInstance().getColor( R.color.red_bt);
    }

    /**
     * return 黑色
     */
    public int getBlackColor() {
        return blackColor;
    }

    /**
     * return 红色
     */
    public int getRedColor() {
        return redColor;
    }
}
