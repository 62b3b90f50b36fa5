/*
 * Draws a month grid of day cells on a custom view and turns touches into day click and long-press
 * callbacks. initialize injects the color cache, sets up three paints, and sizes the cells from
 * the narrower screen dimension. It then fills six WeekRow rows of seven DayCell objects for
 * currentDate's month, padding the grid with days from the neighbouring months. bindCellModels
 * attaches CalendarModel records to matching cells, and onDraw has each row paint its cells, whose
 * circle, text color and icons follow the model's status. mode and dayOffset are static and so are
 * shared by every instance. The fragment must be set before drawing or scrolling.
 */
package com.velnenex.calendar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.biz.BizHelper;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.CalendarFragment;
import com.velnenex.calendar.app.CalendarApp;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.model.CalendarCacheModel;
import com.velnenex.calendar.model.CalendarItemBitmapHolder;
import com.velnenex.calendar.model.CalendarModel;
import com.velnenex.calendar.model.DateModel;
import com.velnenex.calendar.model.MenstrualModel;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.calendar.view.help.ColorCache;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

/**
 * Description: 日历视图.
 */
public class CalendarView extends View {
    /**
     * 单元格间距
     */
    public static final float cellGap = 15;
    /**
     * Added to every cell's left edge in getCellX and getCellEndX.
     */
    public static final float leftMargin = 25;
    /**
     * Shifts circles, day numbers, the today label and the bottom icons right inside each cell.
     */
    public static final float iconOffset = 12;
    /**
     * 无内边距
     */
    public static final float noPadding = 0;
    /**
     * 月模式
     */
    public static final int modeMonth = 0;
    /**
     * 周模式
     */
    public static final int modeWeek = 1;
    /**
     * 从当月1号开始
     */
    public static final int modeStartMonth = 0;
    /**
     * 星期日开始
     */
    public static final int modeSunday = 1;
    /**
     * Seven columns by six rows give 42 slots. The largest first-day offset in buildCells is 6,
     * and 6 + 31 = 37, so any month fits.
     */
    public static final int columnCount = 7;
    public static final int rowCount = 6;
    /**
     * Value in sp. initCellSize converts it to pixels, and that becomes the final text size.
     */
    private static final float defaultTextSize = 14;
    /**
     * 一周天数
     */
    private static final int weekDays = 7;
    /**
     * 统一tag
     */
    private static final String TAG = "CalendarView";
    /**
     * Static, so the three-argument constructor and setMode change it for every CalendarView at
     * once.
     */
    public static int mode = modeMonth;
    /**
     * 星期模式
     */
    public static int dayOffset = modeStartMonth;
    /**
     * 按下事件的坐标
     */
    private float downX, downY;
    /**
     * 移动事件的坐标
     */
    private float moveX, moveY;
    /**
     * View 宽,高，和一个cell的宽高
     */
    private float viewWidth, viewHeight, cellWidth, cellHeight;
    /**
     * 周行
     */
    private WeekRow[] weekRows = new WeekRow[6];
    /**
     * Filled by CalendarApp.inject at the start of initialize. drawBackground reads it for status
     * text and fill colors.
     */
    @Inject
    ColorCache colorManager;
    /**
     * One textPaint is shared by day numbers, the today label and bitmaps. A color or size set by
     * setTextStyle stays in place for the cells drawn after it.
     */
    private Paint textPaint, strokePaint, fillPaint;
    private final float iconPadding = 10;
    /**
     * Set in initCellSize to a third of the cell size minus 40. drawSecondIcon through
     * drawFifthIcon use these values to space their slots.
     */
    private float iconWidth = 1, iconHeight = 1;
    private CalendarViewListener listener;
    private CalendarFragment fragment;
    /**
     * Largest movement in pixels at which a press still counts as a tap, or can still become a
     * long press.
     */
    private int touchSlop;
    /**
     * Tied to the looper of the thread that builds the view, so longPressRunnable runs on that
     * thread.
     */
    private Handler handler = new Handler();
    /**
     * Month on display. initDate and the scroll methods set it, and buildCells reads it.
     */
    private DateModel currentDate;
    private boolean isNightMode = false;
    /**
     * bindCellModels replaces this list on each call. Its first element is attached to every cell
     * it binds.
     */
    public List<MenstrualModel> menstrualList = new ArrayList<MenstrualModel>();

    /**
     * Instantiates a new calendar view.
     *
     * @param context the context
     */
    public CalendarView(Context context) {
        super(context);
        initialize(context);
    }

    /**
     * Instantiates a new calendar view.
     *
     * @param context  the context
     * @param mode     the mode
     * @param listener the listener
     */
    public CalendarView(Context context, int mode, CalendarViewListener listener) {
        super(context);
        // Set before initialize so that initDate picks the start date for this mode.
        CalendarView.mode = mode;
        // Set before initialize so that initCellSize can report the size and buildCells can send
        // the first today callback. The other constructors leave listener null.
        this.listener = listener;
        initialize(context);
    }

    /**
     * Must be called before the first draw: drawCell reads the selected calendar from the
     * fragment, and the scroll methods read its index and date.
     */
    public void setFragment(CalendarFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Instantiates a new calendar view.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    public CalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    /**
     * Instantiates a new calendar view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    /**
     * 计算单元格尺寸和文字大小.
     *
     * @param context the context
     */
    private void initCellSize(Context context) {
        // Subtracts a fixed 140 px and splits the rest across seven columns. Example: viewWidth
        // 1080 gives (1080 - 140) / 7 ≈ 134.29, so cellHeight ≈ 107.43.
        cellWidth = (viewWidth - 90 - 50) / weekDays;
        cellHeight = cellWidth * 0.8f;
        Logger2.debug("initCalendarItem->>mViewWidth", viewWidth + "::" + cellWidth);
        // Reports the height only once per view, and only if a listener is already set.
        if (!sizeReported && listener != null) {
            listener.onCellSizeChanged(cellHeight);
            sizeReported = true;
        }
        textSize = cellHeight / 3;
        // Example: cellWidth 134.29 gives (134.29 - 40) / 3 ≈ 31.43 px.
        iconWidth = (cellWidth - 40) / 3;
        iconHeight = (cellHeight - 40) / 3;
        // Overrides the cellHeight / 3 value set above, so the text size is always 14sp in pixels.
        textSize = DeviceUtils.spToPx(context, defaultTextSize);
        textPaint.setTextSize(textSize);
    }

    public float getCellWidth() {
        return cellWidth;
    }

    public float getCellHeight() {
        return cellHeight;
    }

    private boolean sizeReported;


    private float textSize = 1.0f;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rows are null until buildCells creates them. In week mode nothing is built, so nothing
        // is drawn.
        for (int row = 0; row < rowCount; row++) {
            if (weekRows[row] != null) {
                weekRows[row].drawRow(canvas);
            }
        }
    }

    /**
     * 应用主题颜色.
     */
    private void applyThemeColor() {
        // Changes only fillPaint. It is called before most background circles because setFillColor
        // may have left a period color on the shared paint.
        if (isNightMode) {
            setFillColor(Color.rgb(68, 68, 68));
        } else {
            setFillColor(SkinManager.getInstance().getColor(R.color.white_at));
        }
    }

    public void refreshNightMode() {
        // Only the flag is reread here; the new color takes effect at the next applyThemeColor
        // call during drawing.
        isNightMode = BizHelper.getInstance().isNightMode();
        invalidate();
    }

    /**
     * 初始化日历View.
     *
     * @param context the context
     */
    private void initialize(Context context) {
        // Must come first so colorManager is set before any drawing reads it.
        CalendarApp.inject(this);
        isNightMode = BizHelper.getInstance().isNightMode();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStyle(Paint.Style.FILL);
        applyThemeColor();
        // Used only for the selection ring drawn by drawCircle.
        strokePaint.setColor(Color.parseColor("#FF6D6D"));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setAntiAliasAll();
        viewWidth = DeviceUtils.getScreenWidth(context);
        viewHeight = DeviceUtils.getScreenHeight(context);
        // Swaps the dimensions so the smaller one is the width, which gives portrait cell sizes
        // even when the view is built in landscape. Example: 2340 × 1080 gives viewWidth 1080.
        if (viewWidth > viewHeight) {
            float temp = viewWidth;
            viewWidth = viewHeight;
            viewHeight = temp;
        }
        // initCellSize needs textPaint from above. initDate runs last because buildCells may call
        // the listener.
        initCellSize(context);
        initDate();
    }

    /**
     * 统一开启抗锯齿.
     */
    private void setAntiAliasAll() {
        textPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);
        fillPaint.setAntiAlias(true);
    }

    /**
     * 初始化日期.
     */
    private void initDate() {
        if (mode == modeMonth) {
            currentDate = new DateModel();
        } else if (mode == modeWeek) {
            // In week mode updateCells builds no cells, so only currentDate changes.
            currentDate = DateModel.getNextSunday();
        }
        updateCells();
    }

    /**
     * 更新cell对应的model.
     *
     * @param model the model
     */
    public void bindCellModels(CalendarCacheModel model) {
        Logger2.debug(TAG, "更新cell对应的model：当前行数->>" + model.linecount);
        // Refreshed on every bind, so the cells bound here all share the list's current first
        // entry.
        menstrualList = CalendarController.getInstance().getCycleManager().getMenstrualList();
        if (model.list != null) {
            int count = model.list.size();
            for (int i = 0; i < count; i++) {
                CalendarModel m = model.list.get(i);
                // Compares each model against all 42 cells. This needs the full grid from
                // buildCells, which only month mode creates.
                for (int j = 0; j < rowCount; j++) {
                    for (int k = 0; k < columnCount; k++) {
                        if (CalendarHelper.isSameDateModel(weekRows[j].cells[k].date, m.getCustomDate())) {
                            // A negative mRow counts as unset. Only then is it replaced with this
                            // row, so a row that was already recorded stays.
                            m.mRow = m.mRow < 0 ? j : m.mRow;
                            Logger2.info(TAG, "fix date row--->:" + j + "--->date:" + m.calendar.getTime().toLocaleString());
                            weekRows[j].cells[k].setCalendarModel(m);
                            weekRows[j].cells[k].menstrualState = CalendarController.getInstance().getCycleManager().getMenstrualState(m);
                            // When the list is empty the cell gets null. drawBackground then skips
                            // the day-difference calculation for period days.
                            weekRows[j].cells[k].menstrualModel = menstrualList.size() > 0 ? menstrualList.get(0) : null;
                        }
                    }
                }
            }
        }
    }

    /**
     * 重绘界面
     */
    public void refresh() {
        invalidate();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // The long press fires after 800 ms unless a release, a cancel, or movement beyond
                // touchSlop removes the callback first.
                handler.postDelayed(longPressRunnable, 800);
                break;
            case MotionEvent.ACTION_UP:// 点击事件
                float upX = event.getX();
                float upY = event.getY();
                float offsetX = upX - downX;
                float offsetY = upY - downY;
                // Maps the press point to a cell by dividing by the cell pitch. Example: pitch
                // 134.29 + 15 = 149.29 and downX 400 give column 2. Likewise downY 300 over 122.43
                // gives row 2.
                if (Math.abs(offsetX) < touchSlop && Math.abs(offsetY) < touchSlop) {
                    dispatchDayClick((int) (downX / (cellWidth + cellGap)), (int) (downY / (cellHeight + cellGap)));
                }
                // Removing the callback here stops a short tap from also firing a long press. If
                // 800 ms have already passed, both callbacks run.
                handler.removeCallbacks(longPressRunnable);
                break;
            case MotionEvent.ACTION_MOVE:// 移动事件
                moveX = event.getX();
                moveY = event.getY();
                float xOffset = Math.abs(moveX - downX);
                float yOffset = Math.abs(moveY - downY);
                if (xOffset >= touchSlop || yOffset >= touchSlop) {
                    handler.removeCallbacks(longPressRunnable);
                }
                break;
            case MotionEvent.ACTION_CANCEL:// 取消事件
                handler.removeCallbacks(longPressRunnable);
                break;
        }
        // Always consumes the event so that the MOVE and UP events of the same gesture reach this
        // view.
        return true;
    }

    /**
     * Ignores out-of-range indices, unbuilt rows, padding days from other months, and models with
     * status -1. listener is called without a null check.
     */
    private void dispatchDayClick(int col, int row) {
        if (col < weekDays && row < rowCount && weekRows[row] != null && weekRows[row].cells[col].type != DayType.NEXT_MONTH_DAY && weekRows[row].cells[col].type != DayType.PAST_MONTH_DAY
                && (weekRows[row].cells[col].calendarModel == null || weekRows[row].cells[col].calendarModel.status != -1)) {
            DateModel date = weekRows[row].cells[col].date;
            // Writes the tapped column into the cell's own DateModel before handing it to the
            // listener.
            date.week = col;// 点击的列
            listener.onDayClicked(row, date, weekRows[row].cells[col].calendarModel);// 回调处理事件
            invalidate();
        }
    }

    private void dispatchDayLongPress(int col, int row) {
        if (col < weekDays && row < rowCount && weekRows[row] != null && weekRows[row].cells[col].type != DayType.NEXT_MONTH_DAY && weekRows[row].cells[col].type != DayType.PAST_MONTH_DAY
                && (weekRows[row].cells[col].calendarModel == null || weekRows[row].cells[col].calendarModel.status != -1)) {
            DateModel date = weekRows[row].cells[col].date;
            date.week = col;// 长按的列
            // listener is called without a null check, as in dispatchDayClick.
            listener.onDayLongPressed(row, date, weekRows[row].cells[col].calendarModel);// 回调处理事件
            invalidate();
        }
    }

    /**
     * 长按回调.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            Logger2.debug("长按事件....");
            int col = (int) (downX / (cellWidth + cellGap));
            int row = (int) (downY / (cellHeight + cellGap));
            dispatchDayLongPress(col, row);
        }
    };

    private int getCellX(int col) {
        // Left edge of a column, cut to an int. Example: col 2 with cellWidth 134.29 gives 2 ×
        // 149.29 + 25 = 323.57, so 323.
        return (int) (col * cellWidth + cellGap * col + leftMargin + noPadding);
    }

    private void drawCircle(Canvas canvas, int col, int row, Paint paint) {
        float x, y;
        int radius;
        x = getCellX(col);
        y = getCellY(row);
        // The int cast applies to the cell height before halving. Example: 107.43 becomes 107, and
        // 107 / 2 gives radius 53.
        radius = (int) (getCellEndY(row) - y) / 2;
        // The circle touches the cell top and starts iconOffset in from the cell's left edge.
        canvas.drawCircle(x + radius + iconOffset, y + radius, radius, paint);
    }

    private void drawSelectedCircle(Canvas canvas, int col, int row, Paint paint, boolean isSelected) {
        float x, y;
        int radius;
        x = getCellX(col);
        y = getCellY(row);
        radius = (int) (getCellEndY(row) - y) / 2;
        // A selected cell's fill is 3 px smaller, so the full-radius stroke ring from drawCircle
        // shows around it.
        canvas.drawCircle(x + radius + iconOffset, y + radius, isSelected ? radius - 3 : radius, paint);
    }

    private void drawIconBitmap(Canvas canvas, int col, int row, Paint paint, boolean isSelected) {
        float x, y;
        int radius;
        x = getCellX(col);
        y = getCellY(row);
        radius = (int) (getCellEndY(row) - y) / 2;
        // Makes a new scaled bitmap on every call. The selected version is 3 px smaller and
        // shifted 3 px right and down, so it stays centred in the circle.
        Bitmap bitmap = CalendarItemBitmapHolder.getBitmapViaResId(getContext(), 0);
        Bitmap hungBitmap;
        float left = 0;
        if (isSelected) {
            hungBitmap = Bitmap.createScaledBitmap(bitmap, (radius - 3) * 2, (radius - 3) * 2, true);
            left = x + iconOffset + 3;
            y += 3;
        } else {
            hungBitmap = Bitmap.createScaledBitmap(bitmap, radius * 2, radius * 2, true);
            left = x + iconOffset;
        }
        canvas.drawBitmap(hungBitmap, left, y, paint);
    }

    private float getCellEndX(int col) {
        // Right edge: (col + 1) widths plus col gaps plus the margin. Example: col 2 gives 3 ×
        // 134.29 + 30 + 25 ≈ 457.86.
        return (float) ((col + 1.0) * cellWidth) + col * cellGap + leftMargin + noPadding;
    }

    private float getCellY(int row) {
        // Cell top includes a gap above the first row. Example: row 0 is at 15 and row 1 at 107.43
        // + 30 = 137.43. onTouchEvent's row formula does not subtract this gap.
        return row * cellHeight + cellGap * (row + 1);
    }

    private float getCellEndY(int row) {
        // Bottom edge, always cellHeight below getCellY(row).
        return (float) ((row + 1.0) * cellHeight) + cellGap * (row + 1);
    }

    private void setFillColor(int color) {
        if (fillPaint == null) {
            fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            fillPaint.setStyle(Paint.Style.FILL);
        }
        fillPaint.setColor(color);
    }

    /**
     * Sets size and color on the shared textPaint.
     */
    private void setTextStyle(int color, float size) {
        if (textPaint == null) {
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        textPaint.setTextSize(size);
        textPaint.setColor(color);
    }

    private void updateCells() {
        // Only month mode builds cells. Week mode leaves the rows as they are.
        if (mode == modeMonth) {
            buildCells();
        } else if (mode == modeWeek) {
        }
    }

    private void buildCells() {
        int today = CalendarHelper.currentDay();// 今天
        int lastMonthDays = CalendarHelper.getDaysInMonth(currentDate.year, currentDate.month - 1);// 上个月的天数
        int daysOfMonth = CalendarHelper.getDaysInMonth(currentDate.year, currentDate.month);// 一个月天数
        int dayOfWeek = CalendarHelper.getFirstWeekdayOffset(currentDate.year, currentDate.month);// 该月的一号星期数
        boolean isCurrentMonth = DateModel.isCurrentMonth(currentDate);// 当前是否为本月
        // Counts the current-month cells in grid order, so it equals the day of the month.
        int counter = 0;
        for (int row = 0; row < rowCount; row++) {
            if (weekRows[row] == null) {
                weekRows[row] = new WeekRow(row);
            }
            for (int col = 0; col < weekDays; col++) {
                // Sunday mode shifts every slot index by one. Example: with dayOfWeek 3 and 30
                // days, slots 3 to 32 hold days 1 to 30.
                int position = col + row * 7 + (dayOffset == modeSunday ? 1 : 0);// 当前索引
                if (position >= dayOfWeek && position < (dayOfWeek + daysOfMonth)) {
                    counter++;
                    // The TODAY type is used only when the shown month is the current month.
                    if (isCurrentMonth && counter == today) {// 如果是本月当天
                        DateModel newDate = DateModel.modifiDayForObject(currentDate, counter);
                        newDate.week = col;
                        // Cells are null only during the first build; later builds fill every
                        // slot. So the default onDayClicked with a null model fires at most once,
                        // and only if that first build shows the current month.
                        if (weekRows[row].cells[col] == null) {
                            if (listener != null) {
                                listener.onDayClicked(row, newDate, null);// 第一次进入默认回调
                            }
                            weekRows[row].cells[col] = new DayCell(newDate, DayType.TODAY, col, row);
                        } else {
                            // Rebinding keeps this cell's calendarModel and menstrual fields.
                            weekRows[row].cells[col].bind(newDate, DayType.TODAY, col, row);
                        }
                    } else {
                        DateModel newDate = DateModel.modifiDayForObject(currentDate, counter);
                        // Every other cell is a new object, so bound models are dropped and
                        // bindCellModels must run after each rebuild.
                        weekRows[row].cells[col] = new DayCell(newDate, DayType.CURRENT_MONTH_DAY, col, row);
                    }
                } else {
                    DateModel monthDate;
                    if (position < dayOfWeek) {// 上个月的
                        // Counts back from the end of the previous month. Example: dayOfWeek 3 and
                        // 31 days give slot 0 → 29, slot 1 → 30, slot 2 → 31.
                        int day = lastMonthDays - (dayOfWeek - position - 1);
                        monthDate = new DateModel(currentDate.year, currentDate.month - 1, day);
                        weekRows[row].cells[col] = new DayCell(monthDate, DayType.PAST_MONTH_DAY, col, row);
                    } else if (position >= dayOfWeek + daysOfMonth) {// 下个月的
                        // Example: dayOfWeek 3 and 30 days make slot 33 day 1 of the next month,
                        // and slot 34 day 2.
                        int day = position - dayOfWeek - daysOfMonth + 1;
                        monthDate = new DateModel(currentDate.year, currentDate.month + 1, day);
                        weekRows[row].cells[col] = new DayCell(monthDate, DayType.NEXT_MONTH_DAY, col, row);
                    }
                }
            }
        }
    }

    public void refreshCells() {
        // Rebuilds without invalidate; callers redraw when they need to.
        updateCells();
    }

    public void reloadToday() {
        // Resets currentDate to its starting value and rebuilds the cells before redrawing.
        initDate();
        invalidate();
    }

    public void setMode(int mode) {
        // Writes the static field, so every instance changes mode. Both branches rebuild the same
        // way.
        this.mode = mode;
        if (mode == modeMonth) {
            refreshCells();
        } else if (mode == modeWeek) {
            refreshCells();
        }
    }

    public void setDayOffset(int dayOffset) {
        // Writes the static field. modeSunday shifts each slot index in buildCells by one.
        this.dayOffset = dayOffset;
        refreshCells();
    }

    /**
     * 滑动之后调用
     */
    public void scrollToNextMonth(int curIndex, boolean fragment) {
        // Measures the move from the fragment's index. Example: fragment index 5 and curIndex 7
        // give step 2, so two months after the fragment's date.
        int step = curIndex - this.fragment.getCurrentIndex();
        if (mode == modeMonth) {
            currentDate = DateModel.getNextDateByMonth(this.fragment.getCurrentDate(), step);
            Logger2.debug("向右滑动至->" + currentDate);
        } else if (mode == modeWeek) {
        }
        // This parameter hides the field. When it is false, the new date is written back into the
        // fragment.
        if (!fragment) {
            this.fragment.setCurrentDate(currentDate);
        }
        refreshCells();
    }

    public void scrollToPrevMonth(int curIndex, boolean fragment) {
        int step = this.fragment.getCurrentIndex() - curIndex;
        if (mode == modeMonth) {
            // Negating the step gives the same result as curIndex minus the fragment index.
            // Example: index 5 and curIndex 3 give -2 months.
            currentDate = DateModel.getNextDateByMonth(this.fragment.getCurrentDate(), -step);
            Logger2.debug("向左滑动至->" + currentDate);
        } else if (mode == modeWeek) {
        }
        if (!fragment) {
            this.fragment.setCurrentDate(currentDate);
        }
        refreshCells();
    }

    private int dpToPx(float dp) {
        return DeviceUtils.dpToPx(getContext(), dp);
    }

    /**
     * 绘制渐变的Paint.
     *
     * @param col the col
     * @param row the row
     * @return the paint
     */
    private Paint createGradientPaint(int col, int row) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        float x, y;
        int height;
        x = getCellX(col);
        y = getCellY(row);
        height = (int) (getCellEndY(row) - y) / 2;
        // Runs vertically from the cell top to the bottom of the circle's diameter. MIRROR
        // reflects the gradient beyond those ends.
        LinearGradient shader = new LinearGradient(x, y, x, y + 2 * height, Color.parseColor("#FD8D5C"), Color.parseColor("#FD4343"), Shader.TileMode.MIRROR);// Shader.TileMode.MIRROR;重复倒向绘制
        paint.setShader(shader);
        return paint;
    }

    /**
     * 月模式的周View.
     */
    class WeekRow {

        /**
         * 单元格数组
         */
        public DayCell[] cells = new DayCell[weekDays];
        /**
         * 视图的行
         */
        public int row;

        WeekRow(int row) {
            this.row = row;
        }

        /**
         * Draws columns left to right and skips cells that were never built.
         */
        public void drawRow(Canvas canvas) {
            for (int i = 0; i < cells.length; i++) {// 这里的i对应的是列
                if (cells[i] != null)
                    cells[i].drawCell(canvas);
            }
        }
    }

    /**
     * View类型.
     */
    enum DayType {
        /**
         * PAST_MONTH_DAY and NEXT_MONTH_DAY are padding days. Taps on them are ignored, and
         * without a bound model they get a circle but no number.
         */
        CURRENT_MONTH_DAY, PAST_MONTH_DAY, NEXT_MONTH_DAY, TODAY
    }

    /**
     * Cell.
     */
    class DayCell {
        public DateModel date;// 日期
        public DayType type;// 类型
        public int column, row;// 列，行
        public CalendarModel calendarModel;// 单元格对应的模型
        public int menstrualState;// 经期状态
        public MenstrualModel menstrualModel;// 经期数据


        public DayCell(DateModel date, DayType type, int column, int row) {
            this.date = date;
            this.type = type;
            this.column = column;
            this.row = row;
        }

        /**
         * Updates only date, type and position, keeping calendarModel, menstrualState and
         * menstrualModel.
         */
        public void bind(DateModel date, DayType type, int column, int row) {
            this.date = date;
            this.type = type;
            this.column = column;
            this.row = row;
        }

        public void setCalendarModel(CalendarModel calendarModel) {
            this.calendarModel = calendarModel;
        }

        public void drawCell(Canvas canvas) {
            // Saving and restoring keeps each cell's canvas changes from reaching the next cell.
            canvas.save();
            String numText;
            if (calendarModel != null) {// 绑定了model
                // The cell counts as selected when its date matches the fragment's selected
                // calendar and the status is not -1.
                if (CalendarHelper.isSameDateModel(DateModel.getCustomDate(fragment.getSelectedCalendar()), date) && calendarModel != null
                        && calendarModel.status != -1) {
                    drawBackground(canvas, column, row, true);
                } else {
                    drawBackground(canvas, column, row, false);
                }
                drawMarkers(canvas, column, row);
                if (calendarModel.status != -1) {
                    // Sets the size back to textSize after the markers step, which may have left
                    // the today label's 8dp size, and keeps the color drawBackground chose.
                    setTextStyle(textPaint.getColor(), textSize);
                    numText = calendarModel.day + "";
                    drawDayNumber(canvas, numText);
                }
            } else {
                numText = date.day + "";
                // Unbound cells draw their number in whatever color textPaint last held, because
                // no text color is set here.
                applyThemeColor();
                drawSelectedCircle(canvas, column, row, fillPaint, false);
                switch (type) {
                    case CURRENT_MONTH_DAY:
                        drawDayNumber(canvas, numText);
                        break;
                    case NEXT_MONTH_DAY:
                    case PAST_MONTH_DAY:
                        setTextStyle(Color.parseColor("#40000000"), textSize);// 上个月或下个月的
                        break;
                    case TODAY:
                        drawDayNumber(canvas, numText);
                        // Runs on every draw of an unbound today cell.
                        fragment.handlePageSelected(fragment.getCurrentIndex(), fragment.isHandlePageSelected(), fragment.isScrollToRange());
                        break;
                }
            }
            // The stroke ring is drawn over the background at full radius. The listener is then
            // told without a null check.
            if (CalendarHelper.isSameDateModel(DateModel.getCustomDate(fragment.getSelectedCalendar()), date) && calendarModel != null
                    && calendarModel.status != -1) {
                drawCircle(canvas, column, row, strokePaint);
                listener.onDayDrawn(calendarModel, menstrualModel);
            }

            canvas.restore();
        }

        private void drawDayNumber(Canvas canvas, String numText) {
            float x, y, textY;
            float textWidth = textPaint.measureText(numText);
            x = getCellX(column);// 单元格的横坐标X
            y = getCellY(row);// 单元格的纵坐标Y
            int radius = (int) (getCellEndY(row) - y) / 2;
            // Centres the text on the circle, matching drawCircle's x + radius + iconOffset.
            x += radius;
            // Uses the width of the first character as an estimate of text height to centre the
            // baseline vertically. The day text always has at least one character.
            float textHeight = textPaint.measureText(numText, 0, 1);
            textY = y + radius + textHeight / 2;
            float textX = x - textWidth / 2 + iconOffset;
            canvas.drawText(numText, textX, textY, textPaint);
        }

        private boolean hasHabit(CalendarModel calendarModel) {
            // Dereferences record without a null check.
            return calendarModel.record.getHabit() > 0 ? true : false;
        }

        /**
         * 绘制单元格底部的标记图标.
         *
         * @param canvas the canvas
         * @param col    the col
         * @param row    the row
         */
        private void drawMarkers(Canvas canvas, int col, int row) {
            try {
                Bitmap secondBitmap = null;
                if (calendarModel.record != null) {
                    Bitmap bitmap;
                    // Picks at most one primary icon by these rules in order: resource 2, then
                    // resource 7, else none.
                    if (calendarModel.status == 3 && !calendarModel.isPregnancy() && !calendarModel.isDrawForHuifuqi) {
                        bitmap = CalendarItemBitmapHolder.getBitmapViaResId(getContext(), 2);
                    } else if (calendarModel.record.getmOvulationTestPaper() == 5) {
                        bitmap = CalendarItemBitmapHolder.getBitmapViaResId(getContext(), 7);
                    } else {
                        bitmap = null;
                    }
                    // Any love entry adds resource 13 or 14. It becomes the primary icon when
                    // there is none, otherwise the second one.
                    if (calendarModel.record.getLoveList().size() > 0) {
                        Bitmap loveBitmap = null;
                        if (calendarModel.record.hasSexWithNone()) {
                            loveBitmap = CalendarItemBitmapHolder.getBitmapViaResId(getContext(), 13);
                        } else {
                            loveBitmap = CalendarItemBitmapHolder.getBitmapViaResId(getContext(), 14);
                        }
                        if (bitmap == null) {
                            bitmap = loveBitmap;
                        } else {
                            secondBitmap = loveBitmap;
                        }
                    }
                    // 绘制图标
                    drawIconPair(canvas, col, row, bitmap, secondBitmap);
                    // The today label shows only when there is no primary icon, the status is not
                    // -1, and the model's date is today.
                    if (bitmap == null && (calendarModel.status != -1) && CalendarHelper.isSameCalendarDate(calendarModel.calendar, Calendar.getInstance())) {
                        // 绘制“今天”
                        drawTodayLabel(canvas, col, row);
                    }
                }
            } catch (Exception e) {
                // Exceptions are printed and swallowed, so drawCell goes on to the text and
                // selection ring.
                e.printStackTrace();
            }
        }

        private void drawTodayLabel(Canvas canvas, int col, int row) {
            // Leaves textPaint at 8dp until the next setTextStyle call.
            setTextStyle(textPaint.getColor(), dpToPx(8));
            String numText = "今天";
            float textWidth = textPaint.measureText(numText);
            int startX = (int) getCellX(col);// 单元格的横坐标X
            int endX = (int) getCellEndX(col);// 单元格的横坐标X
            int x;
            float startY = getCellY(row);// 单元格的纵坐标Y
            float endY = getCellEndY(row);// 单元格的纵坐标Y
            // Uses the same centre as the circle, startX + radius, before adding iconOffset.
            x = startX + (int) (endY - startY) / 2;
            float textX = x - textWidth / 2 + iconOffset;
            // Baseline sits 4dp above the cell bottom.
            float textY = endY - dpToPx(4);
            canvas.drawText(numText, textX, textY, textPaint);
        }

        private void drawTopIcon(Canvas canvas, int col, int row, Bitmap bitmap) {
            float x, y;
            // This x equals the next column's unrounded left edge. The icon is right-aligned 10 px
            // left of it and placed 10 px below the cell top.
            x = (float) ((col + 1.0) * cellWidth) + (col + 1) * cellGap + leftMargin + noPadding;
            y = row * cellHeight + (row + 1) * cellGap;
            canvas.drawBitmap(bitmap, x - bitmap.getWidth() - 10, y + 10, textPaint);// 距离右下角的位置
        }

        private void drawSecondIcon(Canvas canvas, int col, int row, Bitmap bitmap) {
            float x, y;
            x = (float) ((col + 1.0) * cellWidth) + (col + 1) * cellGap + leftMargin + noPadding;
            y = row * cellHeight + (row + 1) * cellGap;
            // Second slot in the right-hand column, one icon height plus 10 px below the first.
            canvas.drawBitmap(bitmap, x - bitmap.getWidth() - 10, y + iconHeight + 20, textPaint);// 距离右下角的位置
        }

        private void drawThirdIcon(Canvas canvas, int col, int row, Bitmap bitmap) {
            float x, y;
            x = (float) ((col + 1.0) * cellWidth) + (col + 1) * cellGap + leftMargin + noPadding;
            y = row * cellHeight + (row + 1) * cellGap;
            // Third slot in the right-hand column, at the bottom row of the icon grid.
            canvas.drawBitmap(bitmap, x - bitmap.getWidth() - 10, y + iconHeight * 2 + 30, textPaint);// 距离右下角的位置
        }

        private void drawFourthIcon(Canvas canvas, int col, int row, Bitmap bitmap) {
            float x, y;
            x = (float) ((col + 1.0) * cellWidth) + (col + 1) * cellGap + leftMargin + noPadding;
            y = row * cellHeight + (row + 1) * cellGap;
            // Bottom row, one slot left of the third icon.
            canvas.drawBitmap(bitmap, x - iconWidth * 2 - 20, y + iconHeight * 2 + 30, textPaint);// 距离右下角的位置
        }

        private void drawFifthIcon(Canvas canvas, int col, int row, Bitmap bitmap) {
            float x, y;
            x = (float) ((col + 1.0) * cellWidth) + (col + 1) * cellGap + leftMargin + noPadding;
            y = row * cellHeight + (row + 1) * cellGap;
            // Bottom row, two slots left of the third icon.
            canvas.drawBitmap(bitmap, x - iconWidth * 3 - 30, y + iconHeight * 2 + 30, textPaint);// 距离右下角的位置
        }

        private void drawIconPair(Canvas canvas, int col, int row, Bitmap bitmap1, Bitmap bitmap2) {
            // The draw filter forces bitmap filtering for the icons drawn next on this canvas.
            textPaint.setFilterBitmap(true);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));// 抗锯齿，位图过滤
            if (bitmap1 != null) {
                float bitmapX, bitmapY;
                int startX = (int) getCellX(col);// 单元格的横坐标X
                float startY = getCellY(row);// 单元格的纵坐标Y
                float endY = getCellEndY(row);// 单元格的纵坐标Y
                // 计算水平中位线
                int centerX = startX + (int) (endY - startY) / 2;
                // Icons sit 5dp above the cell bottom.
                bitmapY = endY - bitmap1.getHeight() - dpToPx(5);
                if (bitmap2 == null) {   // 只绘制一个
                    // A single icon is centred on the circle's centre.
                    bitmapX = (float) (centerX + iconOffset - bitmap1.getWidth() / 2.0);//图片距离中心绘制位置是左右都各一半
                    canvas.drawBitmap(bitmap1, bitmapX, bitmapY, textPaint);
                } else { // 绘制两个
                    // 计算第一幅图的起始位置
                    bitmapX = (float) (centerX + iconOffset - (float) (bitmap1.getWidth() + bitmap2.getWidth() + dpToPx(5)) / 2.0);
                    // The second icon starts 2dp right of centre, whatever the first icon's width.
                    float bitmap2X = (float) (centerX + iconOffset + (float) dpToPx(4) / 2);
                    canvas.drawBitmap(bitmap1, bitmapX, bitmapY, textPaint);
                    canvas.drawBitmap(bitmap2, bitmap2X, bitmapY, textPaint);
                }
                if (bitmap2 == null) {
                    canvas.drawBitmap(bitmap1, bitmapX, bitmapY, textPaint);
                }
            }
        }

        /**
         * 绘制背景
         *
         * @param canvas
         * @param col
         * @param row
         * @param selected
         */
        private void drawBackground(Canvas canvas, int col, int row, boolean selected) {
            try {
                // Stays true for every listed status. Only unknown statuses fall to the default
                // circle after the switch.
                boolean handled = true;
                switch (calendarModel.status) {
                    case -2:
                    case 5: {
                        applyThemeColor();
                        drawSelectedCircle(canvas, col, row, fillPaint, selected);
                        // Statuses -2 and 5 share the gray text style.
                        setTextStyle(0xFFC8C8C8, textSize);
                        break;
                    }
                    case -1: {// 无
                        applyThemeColor();
                        drawSelectedCircle(canvas, col, row, fillPaint, selected);
                        setTextStyle(0xFFD2D2D2, textSize);
                        break;
                    }
                    case 0: {// 正常
                        applyThemeColor();
                        drawSelectedCircle(canvas, col, row, fillPaint, selected);
                        setTextStyle(colorManager.saveColor(), textSize);
                        break;
                    }
                    case 1: {// 危险期
                        applyThemeColor();
                        drawSelectedCircle(canvas, col, row, fillPaint, selected);
                        setTextStyle(colorManager.dangerColor(), textSize);
                        break;
                    }
                    case 2: {// 月经期
                        long daysDiff = 0;
                        //计算当前时间和经期结束时间的天数的差
                        if (menstrualModel != null) {
                            Calendar todayCal = Calendar.getInstance();
                            // Both branches of the ternary pass the current time, so this measures
                            // from now to the cell date.
                            daysDiff = CalendarHelper.daysBetween(menstrualModel.getEndCalendar() != null ? Calendar.getInstance() : todayCal, calendarModel.calendar);
                            // If that is not positive, it measures from the period's end date, or
                            // from now when the end is unset. Without a menstrualModel, daysDiff
                            // stays 0.
                            daysDiff = daysDiff > 0 ? daysDiff : CalendarHelper.daysBetween(menstrualModel.getEndCalendar() == null ? Calendar.getInstance() : menstrualModel.getEndCalendar(), calendarModel.calendar);
                        }

                        // A positive difference gives a flat period fill, or pregnancy styling, in
                        // place of the gradient.
                        if (daysDiff > 0) {
                            if (calendarModel.isPregnancy()) {
                                drawPregnancyBackground(canvas, col, row, selected);
                                break;
                            } else {
                                setTextStyle(colorManager.whiteColor(), textSize);
                                setFillColor(colorManager.calculatePeriodColor());
                                drawSelectedCircle(canvas, col, row, fillPaint, selected);
                                break;
                            }
                        }

                        setTextStyle(colorManager.whiteColor(), textSize);

                        // The circle below uses gradientPaint. fillPaint keeps this color until
                        // the next applyThemeColor.
                        setFillColor(colorManager.periodBgColor());

                        Paint gradientPaint = createGradientPaint(col, row);
                        drawSelectedCircle(canvas, col, row, gradientPaint, selected);
                        break;
                    }
                    case 3: {
                        applyThemeColor();
                        drawSelectedCircle(canvas, col, row, fillPaint, selected);
                        setTextStyle(colorManager.dangerTextColor(), textSize);
                        break;
                    }
                    default:
                        handled = false;
                        break;
                }
                // 恢复期绘制
                if (calendarModel.isDrawForHuifuqi && !calendarModel.isInRealMenstrual()) {
                    applyThemeColor();
                    drawSelectedCircle(canvas, col, row, fillPaint, selected);
                    setTextStyle(0xFFC8C8C8, textSize);

                }
                // 妊娠期绘制
                if (calendarModel.isPregnancy() && calendarModel.status != 2 && calendarModel.status != -1) {
                    drawPregnancyBackground(canvas, col, row, selected);
                } else {
                    if (handled == false) {
                        applyThemeColor();
                        drawSelectedCircle(canvas, col, row, fillPaint, selected);
                    }
                }
            } catch (Exception e) {
                // Exceptions are printed and swallowed, so the cell still draws its number and
                // selection ring.
                e.printStackTrace();
            }
        }

        /**
         * 绘制妊娠期的背景.
         *
         * @param canvas   the canvas
         * @param col      the col
         * @param row      the row
         * @param selected the selected
         */
        private void drawPregnancyBackground(Canvas canvas, int col, int row, boolean selected) {
            // Checks the stages in order and uses the first that matches. If none match, only the
            // theme circle is drawn and the text color is left unchanged.
            if (calendarModel.isPregnancyEearly()) {// 早期
                applyThemeColor();
                drawSelectedCircle(canvas, col, row, fillPaint, selected);
                setTextStyle(colorManager.pregnancyEarlyColor(), textSize);
            } else if (calendarModel.isPregnancyMiddle()) {// 中期
                applyThemeColor();
                drawSelectedCircle(canvas, col, row, fillPaint, selected);
                setTextStyle(colorManager.pregnancyMiddleColor(), textSize);
            } else if (calendarModel.isPregnancyLater()) {// 后期
                applyThemeColor();
                drawSelectedCircle(canvas, col, row, fillPaint, selected);
                setTextStyle(colorManager.pregnancyLateColor(), textSize);
            } else {// 其他情况
                applyThemeColor();
                drawSelectedCircle(canvas, col, row, fillPaint, selected);
            }
        }
    }


    public interface CalendarViewListener {

        /**
         * Called at most once per view, with cellHeight.
         */
        public void onCellSizeChanged(float f);

        public void onDateChanged(DateModel dateModel);

        /**
         * date.week holds the tapped column. model is null for the first-build today callback and
         * for cells with no bound model.
         */
        public void onDayClicked(int row, DateModel date, CalendarModel model);

        public void onDayLongPressed(int row, DateModel date, CalendarModel model);

        /**
         * Called on every draw of a selected bound cell.
         */
        public void onDayDrawn(CalendarModel m, MenstrualModel mMenstrualModel);

    }
}
