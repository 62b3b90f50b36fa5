/*
 * Shows a list of BlockMarkModel items as a swipeable ViewPager of three-column grids, nine items
 * per page, with a row of dots marking the current page, and keeps a single selection across all
 * pages. setBlocks drives the setup: fillPages splits the list and finds the preselected item,
 * then setupPager builds the grid pages, the dots and the pager adapter. The pager holds an empty
 * page at each end, so a pager position is a grid page index plus one. A separate chooser panel is
 * shown or hidden from a button or the public methods, and each change is reported to a
 * VisibilityListener.
 */
package com.oblatia.framework.ui.views.mark;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.widgets.expression.adapter.PagerViewAdapter;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class MarkLayout extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    //选中事件
    private SelectListener selectListener;

    //父容器显示隐藏监听
    private VisibilityListener visibilityListener;

    //viewpager 控件
    private ViewPager viewPager;

    //点的布局
    private LinearLayout dotsLayout;

    //可选按钮
    private ImageButton chooseButton;

    //选择层
    private View chooseLayout;

    private String selectedText;

    //页面大小
    private int pageSize = 9;

    /**
     * Grid pages, each a new list holding references to the same model objects as blocks, so
     * setting isSelect through an adapter changes the item in blocks too.
     */
    private List<List<BlockMarkModel>> pages = new ArrayList();

    private List<BlockMarkModel> blocks = new ArrayList();

    //页面视图
    private ArrayList<View> pageViews;

    //点视图
    private ArrayList<ImageView> dotViews;

    private List<MarkAdapter> adapters;

    /**
     * Grid page shown now, taken as pager position minus one, so the left empty page gives -1.
     */
    private int currentPage = 0;

    /**
     * Grid page index of the selected item; with selectedPosition it locates the selection, and
     * bindPager opens on this page.
     */
    private int selectedPage = 0;

    /**
     * Index of the selected item within its page; -1 means nothing has been selected yet.
     */
    private int selectedPosition = -1;

    private Context context;

    private Activity activity;

    public MarkLayout(Context context) {
        super(context);
        this.context = context;
    }

    public MarkLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MarkLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * 设置选中监听
     */
    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * 设置显示隐藏监听
     */
    public void setVisibilityListener(VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Child views are looked up once inflation finishes so the chooser methods can use
        // chooseLayout before any data is set.
        findViews();
    }

    /**
     * 设置分页
     */
    private void setupPager() {
        createGridPages();
        createDots();

        bindPager();
    }

    /**
     * 设置选择按钮
     */
    public void setChooseButton(ImageButton btn) {
        chooseButton = btn;

        // Toggles the chooser panel: a visible panel is hidden at once, a hidden one is shown only
        // after the soft keyboard has been asked to hide.
        chooseButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (chooseLayout.getVisibility() == View.VISIBLE) {
                        chooseLayout.setVisibility(View.GONE);

                        if (visibilityListener != null) {
                            visibilityListener.onHide();
                        }
                    } else {
                        //软键盘显示时先隐藏
                        if (activity != null && DeviceUtils.isInputMethodActive(activity)) {
                            DeviceUtils.hideSoftInput(activity);
                        }

                        //延迟50毫秒后显示
                        Handler handler = new Handler();

                        // The show is posted 50 ms later on a Handler tied to the calling thread's
                        // looper, so the panel, bringToFront and onShow all run after that delay.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                chooseLayout.setVisibility(View.VISIBLE);
                                chooseLayout.bringToFront();

                                if (visibilityListener != null) {
                                    visibilityListener.onShow();
                                }
                            }
                        }, 50);


                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Used only for the soft keyboard check; while null, the chooser opens without touching the
     * keyboard.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * 设置数据
     */
    public void setBlocks(List<BlockMarkModel> blockList) {
        try {
            // Looks the child views up again so the references are set before the pages are built.
            findViews();
            blocks = blockList;

            // fillPages must run first: createGridPages reads pages, and bindPager reads the
            // selectedPage that locateSelected sets.
            fillPages();
            setupPager();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSelectedText(String text) {
        this.selectedText = text;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * 隐藏选择框
     *
     * @return true 成功隐藏，false 未隐藏
     */
    public boolean hideChooser() {
        boolean result = false;

        try {
            if (chooseLayout != null) {
                if (chooseLayout.getVisibility() == View.VISIBLE) {
                    chooseLayout.setVisibility(View.GONE);

                    if (visibilityListener != null) {
                        visibilityListener.onHide();
                    }
                    result = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * 显示选择框，软键盘显示时先隐藏
     *
     * @return true 成功显示，false 未显示
     */
    public boolean showChooser() {
        // Unlike the chooser button, this shows the panel immediately, with no 50 ms delay after
        // hiding the keyboard.
        boolean result = false;

        try {
            if (chooseLayout != null) {
                if (chooseLayout.getVisibility() != View.VISIBLE) {
                    if (activity != null && DeviceUtils.isInputMethodActive(activity)) {
                        DeviceUtils.hideSoftInput(activity);
                    }

                    chooseLayout.setVisibility(View.VISIBLE);
                    chooseLayout.bringToFront();

                    if (visibilityListener != null) {
                        visibilityListener.onShow();
                    }
                    result = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * @return true 为展示状态
     */
    public boolean isChooserShowing() {
        if (chooseLayout != null) {
            return chooseLayout.getVisibility() == View.VISIBLE;
        }

        return false;
    }

    /**
     * The ids are searched among this layout's own children, so the XML inflated into it must
     * contain them.
     */
    private void findViews() {
        viewPager = (ViewPager) findViewById(R.id.vp_contains);
        dotsLayout = (LinearLayout) findViewById(R.id.llDotsLayout);
        chooseLayout = findViewById(R.id.ll_markchoose);
    }

    public View getChooseLayout() {
        return chooseLayout;
    }

    //根据数据源创建GridView显示页面
    private void createGridPages() {
        try {
            // Index 0 and the last index are blank padding pages, so data page i sits at pager
            // position i + 1; with 2 data pages pageViews holds 4 views.
            pageViews = new ArrayList<>();
            //左侧添加空页
            View emptyPageL = new View(context);
            emptyPageL.setBackgroundColor(Color.TRANSPARENT);
            pageViews.add(emptyPageL);

            //中间添加数据页

            adapters = new ArrayList<>();

            for (int i = 0; i < pages.size(); i++) {

                //每个页面新建一个GridView
                GridView gridView = new GridView(context);
                // Each adapter in adapters lines up with pages by index, which onItemClick relies
                // on to map currentPage to the clicked grid.
                MarkAdapter adapter = new MarkAdapter(context, pages.get(i));
                gridView.setAdapter(adapter);

                adapters.add(adapter);
                gridView.setOnItemClickListener(this);
                gridView.setNumColumns(3);

                gridView.setBackgroundColor(Color.TRANSPARENT);
                gridView.setHorizontalSpacing(DeviceUtils.dpToPx(context, 16));
                gridView.setVerticalSpacing(DeviceUtils.dpToPx(context, 8));
                gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                gridView.setCacheColorHint(0);
                gridView.setPadding(DeviceUtils.dpToPx(context, 10), 0, DeviceUtils.dpToPx(context, 10), 0);
                gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                gridView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                gridView.setGravity(Gravity.CENTER);
                pageViews.add(gridView);

            }

            //右侧添加空页面
            View emptyPageR = new View(context);
            emptyPageR.setBackgroundColor(Color.TRANSPARENT);
            pageViews.add(emptyPageR);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //添加点视图
    private void createDots() {
        try {
            dotViews = new ArrayList<>();
            dotsLayout.removeAllViews();
            // One dot per pager view, including the two padding pages whose dots are hidden, so
            // dot indexes match pager positions.
            for (int i = 0; i < pageViews.size(); i++) {
                ImageView dotView = new ImageView(context);
                dotView.setBackgroundResource(R.drawable.apk_sent_dot);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                // Margins and size are plain pixel values, not converted from dp.
                layoutParams.leftMargin = 10;
                layoutParams.rightMargin = 10;
                layoutParams.width = 16;
                layoutParams.height = 16;

                dotsLayout.addView(dotView, layoutParams);

                if (i == 0 || i == pageViews.size() - 1) {
                    dotView.setVisibility(View.GONE);
                }

                //默认第一页的点为选中状态
                if (i == 1) {
                    dotView.setBackgroundResource(R.drawable.apk_sent_dot_up);
                }

                dotViews.add(dotView);
            }

            // With one page or none the whole dot row is hidden.
            if (pages.size() <= 1) {
                dotsLayout.setVisibility(View.GONE);
            } else {
                dotsLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //绑定页面适配器
    private void bindPager() {
        try {
            viewPager.setAdapter(new PagerViewAdapter(pageViews));
            // Opens on the page holding the preselected item, shifted by one for the left padding
            // page.
            viewPager.setCurrentItem(selectedPage + 1);
            currentPage = selectedPage;
            updateDots(selectedPage + 1);

            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    try {
                        currentPage = position - 1;
                        updateDots(position);

                        if (pageViews == null) {
                            return;
                        }
                        //滑到首尾空白页时退回相邻的数据页，并更新点
                        if (pageViews.size() > 2 && (position == dotViews.size() - 1 || position == 0)) {
                            if (position == 0) {
                                viewPager.setCurrentItem(position + 1);
                                dotViews.get(1).setBackgroundResource(R.drawable.apk_sent_dot_up);
                            } else {
                                viewPager.setCurrentItem(position - 1);
                                dotViews.get(position - 1).setBackgroundResource(R.drawable.apk_sent_dot_up);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onPageScrolled(int position, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int position) {
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void updateDots(int position) {
        try {
            // Starts at 1 because dot 0 belongs to the hidden left padding page; only the dot
            // whose index equals position is highlighted, and every other dot is reset.
            for (int i = 1; i < dotViews.size(); i++) {
                if (position == i) {
                    dotViews.get(i).setBackgroundResource(R.drawable.apk_sent_dot_up);
                } else {
                    dotViews.get(i).setBackgroundResource(R.drawable.apk_sent_dot);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * Secondary listener, called after the selection has been updated for each click that changes
     * it.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Clicking the item that is already selected does nothing.
            if (currentPage == selectedPage && position == selectedPosition) {
                return;
            }

            ((BlockMarkModel) adapters.get(currentPage).getItem(position)).isSelect = true;
            // The new item is flagged before the old one is cleared, and the old flag is cleared
            // only when an earlier selection exists.
            if (selectedPosition >= 0) {
                ((BlockMarkModel) adapters.get(selectedPage).getItem(selectedPosition)).isSelect = false;
            }

            //更新当前点击的适配器数据
            adapters.get(currentPage).notifyDataSetChanged();

            //如果当前点击的和选中的不是同一页，则需要把旧的选中的变更
            if (currentPage != selectedPage) {
                // Refreshes the old page as well when the selection moved between pages; on the
                // same page the refresh above already redraws both rows.
                adapters.get(selectedPage).notifyDataSetChanged();
                selectedPage = currentPage;
            }

            selectedPosition = position;

            if (this.selectListener != null) {
                this.selectListener.onBlockSelected(((BlockMarkModel) adapters.get(currentPage).getItem(position)));
            }

            // Runs last, after the selection state and SelectListener are updated; an exception
            // here is caught below and does not undo that state.
            this.itemClickListener.onItemClick(parent, view, position, id);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public BlockMarkModel getSelectedBlock() {
        try {
            BlockMarkModel block = null;
            // currentPage is -1 while the pager sits on the left padding page. With no selection
            // yet, selectedPosition is -1, so getItem throws and the catch returns null.
            if (currentPage == -1) {
                return null;
            }
            block = (BlockMarkModel) adapters.get(selectedPage).getItem(selectedPosition);

            return block;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    private void fillPages() {
        try {
            pages.clear();
            // Exact multiples divide evenly; otherwise the integer quotient plus 0.1 is rounded
            // up, giving quotient + 1. For 20 blocks: 20 % 9 = 2, 20 / 9 = 2, ceil(2.1) = 3 pages.
            // An empty list gives 0 pages.
            int pageFiiCount = blocks.size() % pageSize == 0 ? blocks.size() / pageSize : (int) Math.ceil((blocks.size() / (pageSize)) + 0.1);

            for (int i = 0; i < pageFiiCount; i++) {
                pages.add(getPageBlocks(i));
            }

            // Scans the whole list, not a single page, for the preselected item.
            locateSelected(blocks);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private List<BlockMarkModel> getPageBlocks(int pageIndex) {
        List<BlockMarkModel> blockVos = new ArrayList<>();

        try {
            int startIndex = pageIndex * pageSize;
            // For page 2 of 20 blocks the end is clamped from 27 to 20, so the page holds indexes
            // 18 to 19; subList's end is exclusive.
            int endIndex = startIndex + pageSize;

            if (endIndex > blocks.size()) {
                endIndex = blocks.size();
            }

            blockVos.addAll(blocks.subList(startIndex, endIndex));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return blockVos;
    }

    private void locateSelected(List<BlockMarkModel> blockVos) {
        try {
            int blockIndex = -1;
            // Only the first item with isSelect set counts; if none is set, selectedPage and
            // selectedPosition keep their earlier values.
            for (int i = 0; i < blockVos.size(); i++) {
                if (blockVos.get(i).isSelect) {
                    blockIndex = i;
                    break;
                }
            }

            if (blockIndex >= 0) {
                // Uses the same rounding as fillPages minus one, which reduces to blockIndex /
                // pageSize: index 20 gives ceil(2.1) - 1 = 2, so page 2 and position 20 % 9 = 2;
                // index 9 gives page 1, position 0.
                selectedPage = blockIndex % pageSize == 0 ? blockIndex / pageSize : (int) Math.ceil((blockIndex / (pageSize)) + 0.1) - 1;
                selectedPosition = blockIndex % pageSize;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * onBlockSelected receives the newly selected model from onItemClick after its isSelect flag
     * is set.
     */
    public interface SelectListener {
        public void onBlockSelected(BlockMarkModel blockVo);

        public void onReset();
    }

    /**
     * Receives onShow and onHide each time this class changes the chooser panel's visibility.
     */
    public interface VisibilityListener {
        public void onShow();

        public void onHide();
    }
}
