/*
 * Stacks an AutoScrollGallery that fills the width with a page indicator pinned to the bottom
 * edge, and keeps the two in step in both directions. A gallery selection reaches the indicator
 * through IndicatorItemSelectedListener, and a page tapped on the indicator selects the matching
 * gallery item. The page count comes from the adapter's real count when it implements
 * CountProvider, and from getCount otherwise. With exactly one page the indicator is hidden and
 * auto scroll is disabled; other counts start auto scrolling. destroy stops scrolling and drops
 * the gallery, so it belongs at the end of the view's life.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SpinnerAdapter;

import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.listener.PositionListener;
import com.oblatia.framework.ui.views.AutoScrollGallery.CountProvider;

/**
 * 带指示器分页的Gallery（实质：控件由gallery和YiPageIndicator组成）
 *
 */
public class IndicatorScrollGallery extends RelativeLayout {
    private static final String TAG = "IndicatorScrollGallery";
    private YiPageIndicator indicator;
    private AutoScrollGallery gallery;
    /**
     * Bridges gallery selections to the indicator, and also carries the PositionListener handed to
     * setOnPageChangeListener.
     */
    private IndicatorItemSelectedListener pageChangeListener;
    /**
     * 指示器显示位置: 1-在底部居左，2-在底部居中, 3-在底部居右(默认为3);
     *
     * @see IndicatorScrollGallery#POSITION_LEFT
     * @see IndicatorScrollGallery#POSITION_CENTER
     * @see IndicatorScrollGallery#POSITION_RIGHT
     */
    private int position = 3;

    /**
     * These are the accepted values of the position attribute. Any other value leaves the
     * indicator container with default gravity, no side margin and no alignment rules, because
     * none of the three switches has a default branch.
     */
    public static final int POSITION_LEFT = 1;
    public static final int POSITION_CENTER = 2;
    public static final int POSITION_RIGHT = 3;

    public IndicatorScrollGallery(Context context) {
        this(context, null);
    }

    public IndicatorScrollGallery(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorScrollGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Reads the indicator side from the yipageindicator styleable, falling back to 3 (right)
        // when the attribute is absent.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.yipageindicator);
        position = ta.getInteger(R.styleable.yipageindicator_position_left_center_right, 3);
        gallery = new AutoScrollGallery(getContext());
        indicator = new YiPageIndicator(getContext());
        indicator.setOnPageSelectedListener(new YiPageIndicator.OnPageSelectedListener() {

            @Override
            public void onPageSelected(int index) {

                // Ignores taps that arrive after destroy has nulled the gallery, and any index at
                // or past the gallery's item count.
                if (gallery != null) {
                    if (index < gallery.getCount()) {
                        gallery.setSelection(index);
                    }

                }
            }
        });
        // Stays hidden until setAdapterAndShow or refreshIndicator makes it visible.
        indicator.setVisibility(View.INVISIBLE);
        // 指示器容器
        LinearLayout ig_container = new LinearLayout(getContext());
        switch (position) {
            case POSITION_LEFT:
                ig_container.setGravity(Gravity.LEFT | Gravity.BOTTOM);
                break;
            case POSITION_CENTER:
                ig_container.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                break;
            case POSITION_RIGHT:
                ig_container.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
                break;
        }
        // The indicator's params inside its container. The 10dp side margin is truncated to whole
        // pixels; for example, density 1.5 gives 15px.
        LinearLayout.LayoutParams ig_container_layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        switch (position) {
            case POSITION_LEFT:
                ig_container_layoutParams.leftMargin = (int) (10.0f * getResources()
                        .getDisplayMetrics().density);
                break;
            case POSITION_CENTER:
                break;
            case POSITION_RIGHT:
                ig_container_layoutParams.rightMargin = (int) (10.0f * getResources()
                        .getDisplayMetrics().density);
                break;
        }
        // Keeps the indicator 8dp above the bottom edge, for example 12px at density 1.5.
        ig_container_layoutParams.bottomMargin = (int) (8.0f * getResources().getDisplayMetrics().density);
        ig_container.addView(indicator, ig_container_layoutParams);
        // 指示器容器放置
        RelativeLayout.LayoutParams gallery_layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // These rules place the indicator container, not the gallery, at the parent's bottom edge
        // and on the chosen side.
        switch (position) {
            case POSITION_LEFT:
                gallery_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                gallery_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case POSITION_CENTER:
                gallery_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // -1 is RelativeLayout.TRUE, which has the same effect as the one-argument addRule
                // calls beside it.
                gallery_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
                break;
            case POSITION_RIGHT:
                gallery_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                gallery_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
        }
        // Gallery
        RelativeLayout.LayoutParams indicator_layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The gallery is added first so that the indicator container, added after it, draws on top
        // of the gallery.
        addView(gallery, indicator_layoutParams);
        addView(ig_container, gallery_layoutParams);


        pageChangeListener = new IndicatorItemSelectedListener(indicator);
        gallery.setOnItemSelectedListener(pageChangeListener);
    }


    /**
     * Does nothing for a null adapter. Otherwise it sets the page count, resets both the indicator
     * and the gallery to position 0, and lets refreshIndicator decide between auto scroll and a
     * hidden indicator. The adapter must be on the gallery before refreshIndicator runs, because
     * that method reads it back from the gallery.
     */
    public void setAdapter(final SpinnerAdapter adapter) {
        if (adapter != null) {
            if (adapter instanceof CountProvider) {
                indicator.setCount(((CountProvider) adapter).getRealCount());
            } else {
                indicator.setCount(adapter.getCount());
            }
            indicator.setCurrentItem(0);
            gallery.setAdapter(adapter);
            setSelection(0);

            refreshIndicator();
        }
    }

    /**
     * 设置gallery的adapter,并显示指示器
     *
     * @param adapter
     * @return void
     */
    public void setAdapterAndShow(final SpinnerAdapter adapter) {
        // Unlike setAdapter, this accepts null, which gives an indicator count of 0, and it does
        // not reset the gallery selection. A count of 0, or any count above 1, goes to
        // startAutoScroll. Exactly 1 hides the indicator and disables scrolling.
        int count = 0;
        if (adapter == null) {
            indicator.setCount(0);
        } else {
            if (adapter instanceof CountProvider) {
                int size = ((CountProvider) adapter).getRealCount();
                indicator.setCount(size);
                count = size;
            } else {
                indicator.setCount(adapter.getCount());
                count = adapter.getCount();
            }

            indicator.setCurrentItem(0);
        }

        indicator.setVisibility(View.VISIBLE);
        gallery.setAdapter(adapter);
        if (count != 1) {
            startAutoScroll();
        }
        if (count == 1) {
            hideIndicator();
        }


    }

    /**
     * 刷新指示器和自动滚动
     */
    public void refreshIndicator() {
        // Requires an adapter already on the gallery. A size above 1 starts scrolling and updates
        // the count. A size of 1 hides the indicator. A size of 0 leaves the indicator visible
        // with whatever count it already had.
        int size = 0;
        if (gallery.getAdapter() instanceof CountProvider) size = ((CountProvider) gallery.getAdapter()).getRealCount();
        else size = gallery.getAdapter().getCount();

        indicator.setVisibility(View.VISIBLE);
        if (size > 1) {
            gallery.startAutoScroll();
            indicator.setCount(size);
        }
        if (size == 1) {
            hideIndicator();
            indicator.setCount(size);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        gallery.setOnItemClickListener(listener);
    }

    /**
     * The listener is stored on the selection listener already attached to the gallery, not set on
     * the gallery itself, so the indicator keeps receiving selection updates.
     */
    public void setOnPageChangeListener(final PositionListener listener) {
        if (pageChangeListener != null) {
            pageChangeListener.setPositionListener(listener);
        }
    }

    public SpinnerAdapter getAdapter() {
        return gallery.getAdapter();
    }

    /**
     * Skips only a size of exactly 1. Any exception raised while reading the adapter is printed
     * and swallowed.
     */
    public void startAutoScroll() {
        try {
            if (gallery != null) {
                int size = 0;
                if (gallery.getAdapter() instanceof CountProvider) size = ((CountProvider) gallery.getAdapter()).getRealCount();
                else size = gallery.getAdapter().getCount();

                if (size != 1) {
                    gallery.startAutoScroll();
                }
            }
        } catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Only the indicator tap handler and startAutoScroll check for a null gallery, so the other
     * methods here should be called before this one.
     */
    public void destroy(){
        gallery.stopAutoScroll();
        gallery = null;
    }

    public boolean isAutoScrolling() {
        return gallery.isAutoScrolling();
    }

    public void pauseAutoScroll() {
        gallery.stopAutoScroll();
    }

    public AutoScrollGallery getGallery() {
        return gallery;
    }

    public YiPageIndicator getIndicator() {
        return indicator;
    }

    public void setSelection(int index) {
        gallery.setSelection(index);
    }

    public void hideIndicator() {
        // Disables auto scroll rather than only stopping it. INVISIBLE keeps the indicator's
        // layout space.
        gallery.disableAutoScroll();
        indicator.setVisibility(View.INVISIBLE);

    }


}
