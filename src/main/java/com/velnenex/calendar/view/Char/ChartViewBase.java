/*
 * Draws a horizontally scrolling bar chart with one bar per ChartModel, in one of two styles
 * chosen by chartType (1 or 2). Each bar can carry day labels, an optional dashed average line,
 * icons and a tap-to-toggle detail label. The constructor sizes the chart from the given height
 * and the screen density. onDraw then runs drawBars, drawBackground and drawLabels in that order,
 * all on the same slot geometry: bar i starts at ChartAxisView.axisSize + paddingLeft +
 * columnWidth * (i + 1) + columnSpacing * i and is columnSpacing wide. onTouchEvent scrolls the
 * view directly, and on release either flings or snaps back into range through a Scroller that
 * computeScroll drives frame by frame, while paints are built lazily and cached until resetPaints.
 */
package com.velnenex.calendar.view.Char;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import com.oblatia.app.common.callback.BooleanCallback;
import com.oblatia.app.common.util.ActivityNavigator;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.love.LoveAnalysisLandscapeActivity;
import com.velnenex.calendar.activity.period.MenstrualAnalysisLandscapeActivity;
import com.velnenex.calendar.model.ChartModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Callers fill models, values and dayLabels before the first draw and keep them the same length.
 * drawBars reads values by each model index, and drawLabels reads models by each label index.
 */
public abstract class ChartViewBase extends View{
	private static final String TAG = "ChartViewBase";
    // 可视区域的列数
    public final int visibleColumns = 5;
    /**
     * Given in dp and converted to pixels in the constructor with the raw display density, so 30
     * becomes 60 at density 2. It is the gap before each bar, while columnSpacing is the bar's own
     * width.
     */
    public int columnWidth = 30;// 列宽
    /**
     * Only used to place endPoint.x, 20 column widths to the right of paddingLeft.
     */
    public int columnsToDraw = 20;// 绘制的总列数
    /**
     * Bar heights in chart units, read by index alongside models; each unit is unitHeight pixels
     * tall.
     */
    public List<Float> values;
    public Point originPoint = null;
    /**
     * Its y is the x-axis baseline, paddingTop + chartHeight. Every bar, the dashed line and the
     * labels are measured from it.
     */
    public Point endPoint = null; // 终点位置
    public String[] labels;
    /**
     * One label per model, drawn under each bar by drawLabels; its length drives that loop.
     */
    public String[] dayLabels;
    /**
     * Set in the constructor to chartHeight minus 35 density units.
     */
    public int labelOffset = 118;
    public int paddingLeft = DEFAULT_ZERO; // 图表和x轴的距离
    public int paddingTop = DEFAULT_ZERO;

    public Paint textPaint;// 数值字体画笔
    public Paint whiteStrokePaint;// 白色日期文字画笔
    public Paint fillPaint;// 日期圆角背景画笔
    public Paint axisTextPaint;// 坐标轴字体画笔
    public Paint labelPaint;// 标签文字画笔
    public Paint dateTextPaint;// 提示内容文字画笔
    public  Paint redBarPaint;
    public  Paint redFillPaint;
    public  Paint blackBarPaint;
    public  Paint dashLinePaint; // 平均线虚线画笔
    public  Paint barFillPaint; // X轴下方背景的画笔
    public  Paint barPaint; //生理期X轴上的画笔
    public  Paint strokeTextPaint; //日期描边的画笔
    public  Paint lineStrokePaint; // 分隔线画笔

    /**
     * Index of the bar whose detail label is shown. Tapping the same bar again resets it to -1,
     * which hides the label and brings back that bar's value text.
     */
    private int selectedIndex = -1; // 当前单击选择位置
    public int offsetX = 0;
    /**
     * Y of the highest value, set in onDraw from lastValue. The type-1 grey background bars start
     * here, and the tap hit box spans from here down to the baseline.
     */
    float currentTop;
    /**
     * Not set by the constructor's type argument. It chooses the draw style, the label layout and
     * which landscape screen a double tap opens; any value other than 1 or 2 skips those branches.
     */
    public int chartType = -1;

    /**
     * Pixels per chart unit, one fifth of chartHeight once the constructor has run.
     */
    public int unitHeight = 3;

    private static final int DEFAULT_ZERO=0;
    private static final int DEFAULT_TEXT_SIZE=13;
    private static final int DEFAULT_CHART_HEIGHT=118;

    /**
     * These are static, so every instance shares them: the most recently constructed chart sets
     * the height, text size and screen width for all of them.
     */
    public static int chartHeight = DEFAULT_CHART_HEIGHT; // 图表的高度
    public static float textSize = DEFAULT_TEXT_SIZE;
    public static int screenWidth = 480;
    /**
     * Horizontal release speed, in pixels per 800 ms as measured in ACTION_UP, above which a fling
     * starts instead of a snap back.
     */
    public static int flingThreshold = 600;

    /**
     * In chart units; it sets currentTop, the top of the type-1 grey background bars.
     */
    float lastValue = 0;// 数据最大值
    /**
     * Height in chart units of the dashed average line; 0 hides the line.
     */
    float lastOffset = 0;// 平均值
    /**
     * Bar width, and together with columnWidth one slot step: at density 2 a slot is 60 + 50 = 110
     * px.
     */
    private int columnSpacing = 25;// 2天之间的间距
    /**
     * One entry per bar; onDraw refreshes itemCount from its size before drawing.
     */
    public List<ChartModel> models = new ArrayList<ChartModel>();

    public  int accentColor;

    public Rect textRect = new Rect();
    public Rect contentRect = new Rect();
    public Rect measureRect = new Rect();

    /**
     * Every icon and selection bitmap is decoded from the same drawable in the constructor. That
     * is why the single bitmapHeight and bitmapWidth measured from one of them can position all
     * icons.
     */
    private Bitmap bitmapNormal;
    private Bitmap bitmapPredictive;// 预测背景
    private Bitmap bitmapType2;
    private Bitmap bitmapCondom;
    private Bitmap bitmapAcyeterion;
    private Bitmap bitmapVitro;
    private Bitmap bitmapLove;
    private Bitmap bitmapMeasures;
    private Bitmap bitmapSpare;
    private Bitmap bitmapSpare2;
    public int bitmapHeight;
    public int bitmapWidth;
    public int acyeterionHeight;

    /**
     * Set only for constructor type 2. They pick the X-axis segment color per period_type in
     * drawBars and the fill behind type-3 day labels.
     */
    public int colorNormal;
    public int colorOvulation ;
    public int colorPeriodOne;
    public int colorPeriodFour;
    public int colorPeriodFive;
    public int colorFill ;
    /**
     * Refreshed in onDraw from models.size(). The scroll limits read it, so they follow the data
     * that was last drawn.
     */
    public int itemCount = 0;// 列表数量

    /**
     * Measured at 10 density units in the constructor; its height becomes the line height for the
     * year text in drawLabels.
     */
    public String centerText;

    private static boolean debugEnabled = false;

    /**
     * downX and scrollPosition follow the drag in ACTION_MOVE. downTouchX and downTouchY hold the
     * press point for tap detection, and lastTouchX holds the previous move point.
     */
    private float downX = 0;
    private float scrollPosition = 0f;
    private float lastDeltaX = 0f;
	private float lastFlingX = 0;
	private float downTouchX = 0f;
    private float downTouchY = 0f;
    private int tapMode = 0;
	private int unusedCounter = 0;
	private float lastTouchX = 0;
    private float lastTouchY = 0;
	private Scroller scroller;
	/**
	 * Created on the first event of a gesture and recycled on ACTION_UP.
	 */
	private VelocityTracker velocityTracker = null;
	private Context appContext;
    /**
     * Display density, raised from 1 to 1.5 in the constructor; most sizes are scaled by it.
     */
    private float density;

	/**
	 * customHeight is the full view height and type picks the style (1 or 2). For any other type
	 * centerText stays null and measuring it below throws. Example at density 2, type 1 and
	 * customHeight 300: chartHeight is 300 - 67 = 233, unitHeight is 233 / 5 = 46 and labelOffset
	 * is 233 - 70 = 163.
	 */
	public ChartViewBase(Context context, int customHeight, int type) {
        super(context);
        // Kept for the type-2 background strip, which fills down to this height.
        this.baseHeight = customHeight;
        // Keeps this chart's own context. Double-tap navigation uses it.
        appContext = context;
        //获取屏幕自动旋转的设置
        autoRotate= android.provider.Settings.System.getInt(appContext.getContentResolver(),Settings.System.ACCELEROMETER_ROTATION, 0);
        // A value of 1 means auto-rotate is on, and only then does a double tap open a landscape
        // screen; the default is 0 when the setting is absent.
        scroller = new Scroller(appContext);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;

        density = getResources().getDisplayMetrics().density;
        // A density of 1 is treated as 1.5 for text, padding and spacing. columnWidth below reads
        // the raw density instead, so at density 1 the gap stays 30 px while a bar is 37 px wide.
        if (density == 1f) {
            density = 1.5f;
        }
        if (type == 1) {
            chartHeight = (int) (customHeight - (33.5*density));
            this.accentColor = context.getResources().getColor(R.color.red_b);
            labelOffset = (int) (chartHeight - (35*density));
            centerText = "2014";
        } else if (type == 2) {
            chartHeight = (int) (customHeight - (40*density));
            colorNormal = SkinManager.getInstance().getColor(R.color.colour_g);
            colorOvulation = SkinManager.getInstance().getColor(R.color.red_a);
            colorPeriodOne =SkinManager.getInstance().getColor(R.color.colour_h);
            colorPeriodFour = 0xff5bdce5;
            colorPeriodFive=0xff0fbcfc;
            colorFill =  SkinManager.getInstance().getColor(R.color.colour_d);
            labelOffset = (int) (chartHeight - (35*density));
            centerText = "日";
        }

        Paint paint = new Paint();
        paint.setTextSize(10f * density);
        paint.getTextBounds(centerText, 0, centerText.length(), measureRect);

        // 按图的总高度平均分为5个单位高度
        unitHeight = chartHeight / 5;
        // Uses the display density directly, not the adjusted density field.
        columnWidth = (int) (columnWidth * getResources().getDisplayMetrics().density);
        textSize = DEFAULT_TEXT_SIZE * density;
        paddingLeft = (int) (paddingLeft * density);
        paddingTop = (int) (paddingTop * density);
        columnSpacing = (int) (columnSpacing * density);

        // Both points depend on the scaled paddings and chartHeight, so they are set after those
        // values.
        originPoint = new Point(paddingLeft, paddingTop);
        endPoint = new Point(paddingLeft + columnWidth * columnsToDraw, paddingTop + chartHeight);
        bitmapNormal = BitmapFactory.decodeResource(getResources(), R.drawable.trans);
        bitmapPredictive = BitmapFactory.decodeResource(getResources(), R.drawable.trans);
        bitmapType2 = BitmapFactory.decodeResource(getResources(), R.drawable.trans);
        bitmapCondom = BitmapFactory.decodeResource(getResources(), R.drawable.trans);
        bitmapAcyeterion = BitmapFactory.decodeResource(getResources(), R.drawable.trans);
        bitmapVitro = BitmapFactory.decodeResource(getResources(), R.drawable.trans);
        bitmapLove = BitmapFactory.decodeResource(getResources(), R.drawable.trans);
        bitmapMeasures= BitmapFactory.decodeResource(getResources(), R.drawable.trans);
        bitmapSpare= BitmapFactory.decodeResource(getResources(), R.drawable.trans);
        bitmapSpare2= BitmapFactory.decodeResource(getResources(), R.drawable.trans);

        // drawBars lifts icons above the baseline by these sizes.
        bitmapHeight=bitmapCondom.getHeight();
        bitmapWidth=bitmapCondom.getWidth();
        acyeterionHeight=bitmapAcyeterion.getHeight();
    }

    /**
     * Largest scroll offset, refreshed by fling and snap; ACTION_MOVE computes it only while it is
     * still 0.
     */
    int maxScroll = 0;

    /**
     * Called as part of drawing. While the Scroller animation runs, it moves the view to the
     * current position and posts another frame, so a fling or snap keeps going until
     * computeScrollOffset returns false.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    /**
     * left is true for a leftward release. Content width is axisSize + paddingLeft + itemCount *
     * (columnWidth + columnSpacing) + columnWidth: with 10 items, axis 0, 60 px gaps and 50 px
     * bars that is 1160, so on a 720 px screen the right limit minX is 440. Inside 0..440 the view
     * flings with the velocity negated, because a rightward finger lowers scrollX. Past either end
     * it animates back at one millisecond per pixel.
     */
    private void scrollWithFling(boolean left, int xVel, int yVel) {

        int nowScrollX = getScrollX();

        int maxX = (ChartAxisView.axisSize + paddingLeft + itemCount * columnWidth + itemCount * columnSpacing + columnWidth );
        maxScroll = maxX;

        Logger2.log(TAG,"-->count_width:" + maxX + "----->mScreenWidth:" + screenWidth);

        int minX = 0;

        // minX becomes the right scroll limit and maxX its negative; when the content fits on
        // screen, minX stays 0.
        if (maxX >= screenWidth) {
            minX = maxX - screenWidth;

            maxX = screenWidth - maxX;

        } else {
            maxX = -maxX;
        }

        Logger2.log(TAG,"-->nowScrollX:" + nowScrollX + "----->minX:" + minX + "--->maxX:" + 0);

        // nowScrollX already lies between 0 and minX here, so both inner checks leave maxX at 0.
        // Scroller.fling therefore gets 0 as its lower x bound and minX as its upper one.
        if (nowScrollX >= 0 && nowScrollX <= minX) {
            if (!left) {
                if (0 + nowScrollX < 0) {
                    maxX = (maxX - nowScrollX) ;;
                } else {
                    maxX = 0;
                }
            } else {
                if (0 + nowScrollX > minX) {
                    maxX = (minX - nowScrollX);
                } else {
                    maxX = 0;
                }
            }
            scroller.fling(getScrollX(), getScrollY(), -xVel, -yVel, maxX, minX, 0, 0);
        }else if (nowScrollX > minX) {
            maxX = (minX - nowScrollX);
            Logger2.log(TAG,"--》dx:" + maxX);
            scroller.startScroll(getScrollX(), 0, maxX, 0, Math.abs(maxX));
        } else if (nowScrollX < 0) {
            maxX = -nowScrollX;
            Logger2.log(TAG,"2--》dx:" + maxX);
            scroller.startScroll(getScrollX(), 0, maxX, 0, Math.abs(maxX));
        }

		invalidate();
	}

	/**
	 * Used after slow releases and cancels. It animates back into 0..max when the view was dragged
	 * past either end, and does nothing otherwise. max is content width minus screen width,
	 * floored at 0, so content narrower than the screen always returns to 0.
	 */
	private void snapToDestination() {
        int nowScrollX = getScrollX();
        Logger2.log(TAG, "snapToDestination---nowScrollX--->" + nowScrollX);

        int maxX = (ChartAxisView.axisSize + paddingLeft + itemCount * columnWidth + itemCount * columnSpacing + columnWidth ) - screenWidth;

        maxScroll = maxX;
        Logger2.log(TAG, "snapToDestination---maxX--->" + maxX);
        maxX = Math.max(maxX, 0);

		if (nowScrollX < 0) {
			int maxXX = 0 - nowScrollX;
			scroller.startScroll(getScrollX(), 0, maxXX, 0, Math.abs(maxXX));
			invalidate();
		}else if (nowScrollX > maxX) {
			int maxXX = maxX - nowScrollX;
			scroller.startScroll(getScrollX(), 0, maxXX, 0, Math.abs(maxXX));
			invalidate();
		}
	}

    /**
     * Time of the previous ACTION_DOWN; two presses less than 200 ms apart count as a double tap.
     */
    long lastTapTime = 0;
    long currentTime = 0;

    /**
     * Static, so one listener serves all chart instances and setting it replaces the previous one.
     * A double tap reports false to it.
     */
    private static BooleanCallback scrollListener;
    public static void setScrollListener(BooleanCallback _scrollListener) {
        scrollListener = _scrollListener;
    }

    /**
     * The view scrolls with scrollBy while the finger moves, and the release decides between fling
     * and snap. A release within 10 px horizontally of the press is also checked as a tap on a
     * bar. Any exception is printed and the event is reported as not consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean needEvent = true;
        try {
            if (velocityTracker == null) {
                // obtain is static, so calling it through the null field returns a fresh tracker.
                velocityTracker = velocityTracker.obtain();
            }

            velocityTracker.addMovement(event);
            float touchX = event.getX();
            float touchY = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Keeps a parent scroll container from taking the gesture while the chart is
                    // pressed. This is released again on ACTION_UP or after a large vertical move.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    currentTime = System.currentTimeMillis();
                    if (((currentTime - lastTapTime) < 200)) {
                        // 双击
                        if (scrollListener != null) {
                            scrollListener.onResult(false);
                        }
                        // Landscape screens open only for chart types 1 and 2, and only when the
                        // auto-rotate setting read in the constructor is 1.
                        if (chartType == 1) {
                            if (autoRotate == 1) {
                                ActivityNavigator.startActivity(appContext, MenstrualAnalysisLandscapeActivity.class);
                            }
                        } else if (chartType == 2) {
                            if (autoRotate == 1) {
                                ActivityNavigator.startActivity(appContext, LoveAnalysisLandscapeActivity.class);
                            }
                        }
                    }

                    lastTapTime = currentTime;

                    downX = event.getX();
                    downTouchX = event.getX();
                    lastFlingX = downTouchX;

                    downTouchY = event.getY();
                    lastTouchX = touchX;
                    lastTouchY = touchY;
                    // Stops any running fling or snap so the new drag starts from where the view
                    // is now.
                    scroller.forceFinished(true);
                    break;

                case MotionEvent.ACTION_UP:
                    getParent().requestDisallowInterceptTouchEvent(false);
                    VelocityTracker tracker = velocityTracker;
                    // Units of 800 ms, so velocities and flingThreshold are both in pixels per 800
                    // ms.
                    tracker.computeCurrentVelocity(800);
                    int xVelocity = (int) tracker.getXVelocity();
                    int yVelocity = (int) tracker.getYVelocity();
                    Logger2.log(TAG, "velocityX:" + xVelocity);
                    // A positive velocity means the finger moved right, toward earlier bars.
                    if (xVelocity > flingThreshold) {

                        scrollWithFling(false, xVelocity, yVelocity);
                    } else if (xVelocity < -flingThreshold) {
                        scrollWithFling(true, xVelocity, yVelocity);

                    }
                    else {
                        snapToDestination();
                    }
                    // The tracker is recycled after every release, so the next press obtains a new
                    // one.
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }

                    tapMode = 0;

                    // The hit box for bar i is its own column, from currentTop to just above the
                    // baseline, with the press x shifted by the scroll into content coordinates.
                    // Example with axis 0, 60 px gaps and 50 px bars: at scrollX 220 a press at
                    // 100 tests x 320, which falls in bar 2 at 280..330.
                    if (Math.abs(event.getX() - downTouchX) < 10) {
                        // 单击
                        int xStart = ChartAxisView.axisSize + paddingLeft;
                        for (int index = 0; index < values.size(); index++) {
                            Rect rect = new Rect(xStart + columnWidth * (index + 1) + columnSpacing * index, (int) currentTop,
                                    xStart + columnWidth * (index + 1) + columnSpacing * index + columnSpacing,
                                    endPoint.y - 1);

                            if (rect.contains((int) (Math.abs(getScrollX()) + downTouchX), (int) downTouchY)) {
                                // Tapping the selected bar again clears the selection; only the
                                // first bar hit is handled.
                                if (selectedIndex == index) {
                                    selectedIndex = -1;
                                } else {
                                    selectedIndex = index;
                                }

                                invalidate();
                                break;
                            }
                        }
                    }

                    lastFlingX = 0;
                    lastDeltaX = 0;
                    break;
                // A cancelled gesture snaps back into range with no fling or tap handling.
                case MotionEvent.ACTION_CANCEL:
                    snapToDestination();
                    tapMode = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves the view by the finger's step since the previous move. The step is
                    // positive when the finger goes left, which shows later bars.
                    float deltaX = lastTouchX - touchX;
                    scrollBy((int) deltaX, 0);
                    int mDeltaY = (int) (lastTouchY - touchY);
                    // lastTouchY is only set on press, so this is the total vertical drift. Past
                    // 50 px the parent may take the gesture over, for example to scroll
                    // vertically.
                    if (Math.abs(mDeltaY) > 50) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    lastTouchX = touchX;
                    needEvent = true;

                    int xStart = ChartAxisView.axisSize + paddingLeft;
                    // Computed here only if no release has set it yet, with the same formula as
                    // snapToDestination.
                    if (maxScroll == 0) {
                        maxScroll = xStart + itemCount * columnWidth + itemCount * columnSpacing - screenWidth + columnWidth;
                    }

                    // scrollPosition mirrors the drag and is clamped to 0..maxScroll. downX is
                    // then reset to the current x, so the next move adds only its own step.
                    scrollPosition -= event.getX() - downX;
                    if (scrollPosition < 0) {
                        scrollPosition = 0;
                        downX = 0;
                    } else if (scrollPosition >= maxScroll) {
                        scrollPosition = maxScroll;
                        downX = maxScroll;
                    }
                    downX = event.getX();
                    invalidate();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            needEvent = false;
        }
        return needEvent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // itemCount and currentTop are refreshed first because drawBars and drawBackground read
        // them. The background and dashed line are drawn after the bars, so the average line lies
        // over them.
        itemCount = models.size();

        currentTop = endPoint.y - lastValue * unitHeight;// 当前最大值的坐标点
        drawBars(canvas); // 绘制柱状图

        // 生理期平均线和背景
        drawBackground(canvas);
        drawLabels(canvas); // x轴下面 日期
    }

    /**
     * Each label is centered on its bar (bar left + columnSpacing / 2) just below the baseline,
     * with the model's year text under it when that text is not empty. For chart types other than
     * 1 and 2, both baselines are 0.
     */
    private void drawLabels(Canvas canvas) {
        int itemLength = dayLabels.length;
        int offset = ChartAxisView.axisSize + paddingLeft;
        float labelCenter = (endPoint.y + ChartViewBase.textSize);

        float yearTextY = labelCenter;
        if (chartType == 1) {
            labelCenter = labelCenter + (3 * density);
            yearTextY = yearTextY + (12 * density);
        } else if (chartType == 2) {
            labelCenter = labelCenter + (4 * density);
            yearTextY = yearTextY + (12 * density);
        } else {
            labelCenter = 0;
            yearTextY = 0;
        }

        float dWidth = 5 * density;
        float dHeight = 3 * density;
        float roundWh = 5 * density;
        float pointY_daysm = measureRect.height();//年份文字的行高

        // The box behind highlighted labels has its top and its bottom reference both half a text
        // size below the baseline.
        float pointY_earth = (endPoint.y + ChartViewBase.textSize / 2);//圆角矩形的顶部点
        float bottom_earth = (endPoint.y + ChartViewBase.textSize / 2);//圆角矩形的底部基准点

        for (int i = 0; i < itemLength; i++) {

            String month_day = dayLabels[i];
            ChartModel model = models.get(i);
            String year_calendar = model.year_calendar;

            float pointX = (float) (offset + columnWidth * (i + 1) + columnSpacing * i);

            // Type-3 days in type-2 charts get a filled rounded box sized to the measured label,
            // with 5 density units of padding on the right and 8 on the left, and are drawn in
            // white.
            if (model.period_type == 3 && chartType == 2) {
                Rect ifpTextRect = new Rect();
                Paint monthPaint = new Paint();
                monthPaint.setTextSize(textSize);
                monthPaint.getTextBounds(month_day, 0, month_day.length(), ifpTextRect);
                int text_w = ifpTextRect.width();
                int text_h = ifpTextRect.height();
                canvas.drawRoundRect(new RectF(pointX - dWidth - (3 * density), pointY_earth, text_w + pointX + dWidth, text_h + bottom_earth + dHeight), roundWh, roundWh, getFillPaint());
                canvas.drawText(dayLabels[i], pointX + columnSpacing / 2, labelCenter, getWhiteStrokePaint(textSize));
            } else {
                canvas.drawText(dayLabels[i], pointX + columnSpacing / 2, labelCenter, getStrokeTextPaint(textSize));
            }
            // The year text size is passed in density units; getAxisTextPaint multiplies it by
            // density and builds a new paint on each call.
            if (!StringUtils.isEmpty(year_calendar)) {
                if (chartType == 1) {
                    canvas.drawText(year_calendar, pointX + columnSpacing / 2, yearTextY + pointY_daysm, getAxisTextPaint(10f));
                } else {
                    canvas.drawText(year_calendar, pointX + columnSpacing / 2, yearTextY + pointY_daysm, getAxisTextPaint(12f));
                }
            }
        }
    }


    /**
     * Draws a horizontal dashed line at offsetY from x offset to offsetLastX, with dashes and gaps
     * each 7 density units long and a phase of 50. The shared dash paint is created on first use
     * and gets a new path effect on every call.
     */
    public void drawDashedLine(int offset, int offsetLastX, float offsetY, Canvas canvas) {
        float width = (7 * density);
        getDashLinePaint();
        Path path = new Path();
        path.moveTo(offset, offsetY);
        path.lineTo(offsetLastX, offsetY);

        DashPathEffect pe = new DashPathEffect(new float[]{width, width, width, width}, 50);
        dashLinePaint.setPathEffect(pe);
        canvas.drawPath(path, dashLinePaint);

    }


    /**
     * Every span starts at the current scroll x, so it always begins at the visible left edge.
     * totalWidth counts only the gaps (item count + 1 column widths). Below the screen width the
     * strips run to the right screen edge; otherwise they run totalWidth past the scroll x. Type 1
     * draws a separator just above the baseline, a filled strip down to one text size plus 10
     * density units below it, and a closing line; type 2 fills from the baseline to baseHeight.
     */
    private void drawBackground(Canvas canvas) {
        // With lastOffset 2.5 and unitHeight 46, the line sits 115 px above the baseline.
        float offsetY = this.endPoint.y - this.lastOffset * this.unitHeight;
        int scrollX = getScrollX();
        int itemCount = this.models.size();
        int shadowHeight = 1;
        int totalWidth = itemCount * this.columnWidth + this.columnWidth;
        int end2 = endPoint.y - shadowHeight;
        int picHeight = endPoint.y + shadowHeight;
        int offsetLastX = totalWidth + scrollX;
        int lastX = scrollX + screenWidth; //计算右边的坐标点x
        float offsetLineBottom = this.endPoint.y + this.textSize + (10 * density);
        if (totalWidth < screenWidth) {
            if (lastOffset != 0) {
                //中间的点状线 生理期平均线
                drawDashedLine(scrollX, lastX, offsetY, canvas);

            }
            if (this.chartType == 1) {
                //底部的分隔线
                canvas.drawLine(scrollX, end2, lastX, end2, getLineStrokePaint(textSize));
                //背景
                canvas.drawRect(scrollX, picHeight, lastX, offsetLineBottom, this.getBarFillPaint());
                //底部线
                canvas.drawLine(scrollX, offsetLineBottom, lastX, offsetLineBottom, getLineStrokePaint(8 * density));
            } else if (this.chartType == 2) {
                canvas.drawRect(scrollX, picHeight, lastX, baseHeight, this.getBarFillPaint());
            }

        } else { //存在滚动
            if (lastOffset != 0) {
                //中间的点状线 生理期平均线
                drawDashedLine(scrollX, offsetLastX, offsetY, canvas);
            }
            if (this.chartType == 1) {
                //底部的分隔线
                canvas.drawLine(scrollX, end2, offsetLastX, end2, getLineStrokePaint(textSize));
                //背景
                canvas.drawRect(scrollX, picHeight, offsetLastX, offsetLineBottom, this.getBarFillPaint());
                //底部线
                canvas.drawLine(scrollX, offsetLineBottom, lastX, offsetLineBottom, getLineStrokePaint(8 * density));
            } else if (this.chartType == 2) {
                canvas.drawRect(scrollX, picHeight, offsetLastX, baseHeight, this.getBarFillPaint());
            }
        }
    }

    /**
     * For each model it draws the bar, its icon, its value text and, in type-2 charts, a colored
     * baseline segment, then the detail label of the selected bar. mDuration must parse as an
     * integer for every model whose value text is drawn. Example with axis 0, 60 px gaps and 50 px
     * bars: bar 1 covers 170..220.
     */
    private void drawBars(Canvas canvas) {
        final int length = models.size();
        int scrollBarWidth = ChartAxisView.axisSize + paddingLeft;
        // Draw bars.
        for (int i = 0; i < length; i++) {

            float lineVlaue = values.get(i);
            ChartModel currentModel = models.get(i);
            int mPointWidth = columnSpacing * i;
            int mPointWidth2 = columnSpacing * (i + 1);
            int mFixedColumnWidth = (columnWidth * (i + 1));
            int pointWidth = mPointWidth + mFixedColumnWidth;
            // The last bar's right edge is pushed out by a column width plus a screen width, so
            // its baseline segment runs past the end of the content.
            int pointRight = mFixedColumnWidth + scrollBarWidth + mPointWidth2 + ((i == length - 1) ? columnWidth + screenWidth : 0);
            int pointLeft = scrollBarWidth + pointWidth;
            float pointTop = endPoint.y - lineVlaue * unitHeight;

            // Set only when the model has an evaluate duration; type-2 charts then draw a lighter
            // bar up to that height behind the value bar.
            float evaluateTop = -1;
            if (currentModel.getmEvaluateDuration() != -1) {
                evaluateTop = endPoint.y - currentModel.getmEvaluatescreenPoint() * unitHeight;
            }
            // The value text baseline sits one icon height above the bar top.
            float pointText = pointTop - bitmapHeight;
            int pointBottom = endPoint.y - 1;

            int pointLeftRight = pointLeft + columnSpacing;
            int startTextX = pointLeft + columnSpacing / 2;
            // Centers the icons inside the bar's width.
            int bitmapX = pointLeft + (columnSpacing - bitmapWidth) / 2;

            if (chartType == 2) {

                // A fresh paint per bar, because its shader is replaced for each gradient.
                Paint linearGradientPaint = createBarTextPaint();

                if (currentModel.getmEvaluateDuration() == -1) {
                    int leftLine = Color.parseColor("#ffffc8d4");
                    int rightLine = Color.parseColor("#ffffe7ec");
                    Path mPath = buildBarPath(pointLeft, pointTop, pointLeftRight, pointBottom);
                    linearGradientPaint.setShader(new LinearGradient(pointLeft, pointTop, pointLeft, pointBottom, leftLine, rightLine, Shader.TileMode.CLAMP));
                    canvas.drawPath(mPath, linearGradientPaint);
                } else {
                    int leftLine = Color.parseColor("#ffffc8d4");
                    int rightLine = Color.parseColor("#ffffe7ec");
                    linearGradientPaint.setShader(new LinearGradient(pointLeft, evaluateTop, pointLeft, pointBottom, leftLine, rightLine, Shader.TileMode.CLAMP));
                    Path mPath = buildBarPath(pointLeft, evaluateTop, pointLeftRight, pointBottom);
                    canvas.drawPath(mPath, linearGradientPaint);

                    int leftLine_2 = Color.parseColor("#ffff6183");
                    int rightLine_2 = Color.parseColor("#fffbb5e8");
                    linearGradientPaint.setShader(new LinearGradient(pointLeft, pointTop, pointLeft, pointBottom, leftLine_2, rightLine_2, Shader.TileMode.CLAMP));
                    Path mPath2 = buildBarPath(pointLeft, pointTop, pointLeftRight, pointBottom);
                    canvas.drawPath(mPath2, linearGradientPaint);


                }

            } else {
                // Type 1 first draws a grey bar up to currentTop, marking the maximum behind every
                // bar, then a diagonal gradient bar up to the value. Predicted days use the red
                // fill paint instead of the red bar paint.
                Path mPath = buildBarPath(pointLeft, currentTop, pointLeftRight, pointBottom);
                getBlackBarPaint();
                canvas.drawPath(mPath, getBlackBarPaint());

                if (currentModel.isPredictiveMenstrual) {
                    int topLeft = Color.parseColor("#ffff6183");
                    int topRight = Color.parseColor("#fffbb5e8");
                    Paint mPaint = getRedFillPaint();
                    mPaint.setShader(new LinearGradient(pointLeft, pointTop, pointLeftRight, pointBottom, topLeft, topRight, Shader.TileMode.CLAMP));
                    Path mPath_1 = buildBarPath(pointLeft, pointTop, pointLeftRight, pointBottom);
                    canvas.drawPath(mPath_1, mPaint);

                } else {
                    int left = Color.parseColor("#ffffc8d4");
                    int right = Color.parseColor("#ffffe7ec");
                    getRedBarPaint().setShader(new LinearGradient(pointLeft, pointTop, pointLeftRight, pointBottom, left, right, Shader.TileMode.CLAMP));
                    Path bar = buildBarPath(pointLeft, pointTop, pointLeftRight, pointBottom);
                    canvas.drawPath(bar, getRedBarPaint());
                }

            }

            // 绘制标记图标
            if (!currentModel.sexingTakeMeasures()) {
            	// 未做措施
                canvas.drawBitmap(bitmapMeasures,bitmapX, pointBottom - bitmapHeight, new Paint());
            } else {
            	// 已做措施
                if (currentModel.mSexingAcyeterion) {
                    // Lifted by its own height plus 5 px, unlike the other icons, which sit at the
                    // shared icon height on the baseline. Only the first flag set, in the order
                    // acyeterion, condom, vitro, chooses the icon.
                    canvas.drawBitmap(bitmapAcyeterion,bitmapX, pointBottom - acyeterionHeight - 5, new Paint());
                } else if (currentModel.mSexingCondom) {
                	// 安全套
                    canvas.drawBitmap(bitmapCondom, bitmapX, pointBottom - bitmapHeight, new Paint());
                } else if (currentModel.mSexingVitro) {
                	// 体外射精
                    canvas.drawBitmap(bitmapVitro, bitmapX, pointBottom - bitmapHeight, new Paint());
                }
            }
            // Drawn after the measure icon, so on suggested days it covers it at the same spot.
            if (currentModel.isSuggestLove) {
            	// 推荐同房
            	canvas.drawBitmap(bitmapLove, bitmapX, pointBottom - bitmapHeight, new Paint());
            }

            // Hidden for period_type 4 and for the selected bar, whose value appears in the detail
            // label instead. Type 1 shows the plain number; other types append %.
            if (currentModel.period_type != 4 && selectedIndex != i) {
                canvas.drawText(Integer.parseInt(currentModel.mDuration) + (chartType == 1 ? "" : "%"), startTextX, pointText, getTextPaint());
            }

            if (chartType == 2) {//按经期状态绘制X轴上的线条
                int periodColor;
                // Types 1 and 3 share one color; 0 and unknown types fall back to colorNormal.
                if (currentModel.period_type == 1 || currentModel.period_type == 3) {
                    periodColor = colorPeriodOne;
                } else if (currentModel.period_type == 2) {
                    periodColor = colorOvulation;
                } else if (currentModel.period_type == 4) {
                	periodColor = colorPeriodFour;
                } else if (currentModel.period_type == 5) {
                    periodColor = colorPeriodFive;
                } else {
                    periodColor = colorNormal;
                }
                // Each segment runs from the previous bar's right edge to this bar's right edge,
                // so the segments join into one line. With 60 px gaps and 50 px bars (axis 0),
                // segment 2 spans 220..330. The first segment starts a screen width left of x 0.
                float startTop = i == 0 ? (i * columnWidth + mPointWidth - screenWidth) : scrollBarWidth + (i * columnWidth + mPointWidth);
                canvas.drawLine(startTop, pointBottom, pointRight, pointBottom, getBarPaint(periodColor, textSize));  //画经期内线条
            }
        }

        // Draw selection if it's visible.
        if (selectedIndex != -1) {
            // Type 1 picks its bitmap by whether the day is predicted, type 2 uses one bitmap, and
            // other types show no label. Only the bitmap's size is used, to place the texts.
            ChartModel model = models.get(selectedIndex);
            Bitmap background = null;
            if (chartType == 1) {
                background = model.isPredictiveMenstrual ? bitmapPredictive : bitmapNormal;
            } else if (chartType == 2) {
                background = bitmapType2;
            } 

            if (background != null) {
                String text = model.content;
                // desc replaces content when no measures were taken or when any of the three
                // measure flags is set.
                if (!model.sexingTakeMeasures() || model.mSexingAcyeterion || model.mSexingCondom || model.mSexingVitro) {
                    text = model.desc;
                }

                Paint textPaint = new Paint();
                textPaint.setTextSize(12.0f * density);
                // These local paints only measure the texts; drawing uses the cached date and
                // label paints.
                textPaint.getTextBounds(text, 0, text.length(), contentRect);

                Paint txtPaint = new Paint();
                String txt = models.get(selectedIndex).mDuration + "天";
                txtPaint.setTextSize(20.0f * density);
                txtPaint.getTextBounds(txt, 0, txt.length(), textRect);

                int txt_width = textRect.width();
                int text_width = contentRect.width();
                int txt_x = scrollBarWidth + (columnWidth * (selectedIndex + 1)) + (selectedIndex * columnSpacing) + columnSpacing / 2;
                int background_width = background.getWidth();
                int start = (background_width - txt_width) / 2;
                int textStart = (background_width - text_width) / 2;
                // hor is the left edge of a bitmap-wide box centered on the bar, and both texts
                // are centered within that box.
                int hor = txt_x - background_width / 2;
                float ver = values.get(selectedIndex);

                int height = background.getHeight();
                float top = endPoint.y - ver * unitHeight - height;
                float v = endPoint.y - ver * unitHeight;
                // Both texts sit above the bar top v: with a 120 px bitmap, the description
                // baseline is 30 + 6 = 36 px above it and the value 60 + 20 = 80 px above it. The
                // value carries 天 for type 1 and % otherwise.
                canvas.drawText(text, (float) textStart + hor, v - height / 4 - (height / 20), getDateTextPaint());
                canvas.drawText((model.mDuration) + (chartType == 1 ? "天" : "%"), (float) start + hor, v - height / 2 - (height / 6), getLabelPaint());
            }
        }
    }

    @NonNull
    private Path buildBarPath(int pointLeft, float pointTop, int pointLeftRight, int pointBottom) {
        // The top-corner size is 15 px when the bar height exceeds 15, otherwise 7, and never more
        // than the bar height. Only the top corners are rounded.
        int padding = pointBottom - pointTop > 15 ? 15 : 7;
        // Example: a bar from y 100 to 104 starts with 7 and is capped at 4, while a zero or
        // inverted height gives 0 and a square top.
        padding = (int) Math.min(padding, Math.max(0f, pointBottom - pointTop));
        Path mPath = new Path();
        mPath.moveTo(pointLeft, pointTop + padding);
        mPath.quadTo(pointLeft, pointTop, pointLeft + padding, pointTop);
        mPath.lineTo(pointLeftRight - padding, pointTop);
        mPath.quadTo(pointLeftRight, pointTop, pointLeftRight, pointTop + padding);
        mPath.lineTo(pointLeftRight, pointBottom);
        mPath.lineTo(pointLeft, pointBottom);
        mPath.lineTo(pointLeft, pointTop + padding);
        mPath.close();
        return mPath;
    }

    @NonNull
    private Paint createBarTextPaint() {
        // Antialiased fill paint with centered text, to which callers attach a gradient shader.
        Paint linearGradientPaint = new Paint();
        linearGradientPaint.setAntiAlias(true);
        linearGradientPaint.setStyle(Paint.Style.FILL);
        linearGradientPaint.setTextSize(textSize);
        linearGradientPaint.setTextAlign(Paint.Align.CENTER);
        return linearGradientPaint;
    }

    public Paint getDashLinePaint() {
        // The color is taken once from accentColor, which is set only for constructor type 1;
        // resetPaints forces a rebuild.
        if (dashLinePaint == null) {
            dashLinePaint = new Paint();
            dashLinePaint.setStyle(Paint.Style.STROKE);
            dashLinePaint.setStrokeWidth(2.0f * density);
            dashLinePaint.setColor(accentColor);
        }
        return dashLinePaint;
    }

    public Paint getStrokeTextPaint(float textHeight) {
        // The size argument only applies when the paint is first built; later calls return the
        // cached paint unchanged until resetPaints.
        if (strokeTextPaint == null) {
            strokeTextPaint = new Paint();
            strokeTextPaint.setAntiAlias(true);
            strokeTextPaint.setStyle(Paint.Style.STROKE);
            strokeTextPaint.setColor(SkinManager.getInstance().getColor(R.color.black_b));
            strokeTextPaint.setTextSize(textHeight);
            strokeTextPaint.setTextAlign(Paint.Align.CENTER);
        }
        return strokeTextPaint;
    }

    public Paint getLineStrokePaint(float textHeight) {
        // As with getStrokeTextPaint, only the first call's size is kept, so drawBackground's
        // later 8-density-unit request returns the same paint.
        if (lineStrokePaint == null) {
            lineStrokePaint = new Paint();
            lineStrokePaint.setAntiAlias(true);
            lineStrokePaint.setStyle(Paint.Style.STROKE);
            lineStrokePaint.setColor(SkinManager.getInstance().getColor(R.color.xiyu_love_line));
            lineStrokePaint.setTextSize(textHeight);
            lineStrokePaint.setTextAlign(Paint.Align.CENTER);
        }
        return lineStrokePaint;
    }

    public Paint getWhiteStrokePaint(float textHeight) {
        if (whiteStrokePaint == null) {
            whiteStrokePaint = new Paint();
            whiteStrokePaint.setAntiAlias(true);
            whiteStrokePaint.setStyle(Paint.Style.STROKE);
            whiteStrokePaint.setColor(Color.WHITE);
            whiteStrokePaint.setTextSize(textHeight);
            whiteStrokePaint.setTextAlign(Paint.Align.CENTER);
        }
        return whiteStrokePaint;
    }

    public Paint getBarPaint(int barcolor, float textsize) {
        // Builds a new paint on every call, so each baseline segment gets its own color; lines are
        // 2 density units thick.
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setColor(barcolor);
        barPaint.setTextSize(textsize);
        barPaint.setStrokeWidth(2.0f * density);
        barPaint.setTextAlign(Paint.Align.CENTER);
        return barPaint;
    }

    public Paint getAxisTextPaint(float textheight) {
        // New paint on each call; textheight is in density units, so 10 becomes 20 px at density
        // 2.
        axisTextPaint = new Paint();
        axisTextPaint.setAntiAlias(true);
        axisTextPaint.setStyle(Paint.Style.STROKE);
        axisTextPaint.setColor(SkinManager.getInstance().getColor(R.color.black_b));
        axisTextPaint.setTextSize((float) (textheight * density));
        axisTextPaint.setTextAlign(Paint.Align.CENTER);
        return axisTextPaint;
    }

    // 日期文字圆角框的画笔
    public Paint getFillPaint() {
        // Uses colorFill, which is set only for constructor type 2.
        if (fillPaint == null) {
            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(colorFill);//指的文字框的颜色值
            fillPaint.setTextAlign(Paint.Align.CENTER);
        }
        return fillPaint;
    }

    public Paint getRedBarPaint() {
        if (redBarPaint == null) {
            redBarPaint = new Paint();
            redBarPaint.setAntiAlias(true);
            redBarPaint.setStyle(Paint.Style.FILL);
            redBarPaint.setColor(SkinManager.getInstance().getColor(R.color.red_f));
            redBarPaint.setTextSize(textSize);
            redBarPaint.setTextAlign(Paint.Align.CENTER);
        }
        return redBarPaint;
    }

    public Paint getRedFillPaint() {
        if (redFillPaint == null) {
            redFillPaint = new Paint();
            redFillPaint.setAntiAlias(true);
            redFillPaint.setStyle(Paint.Style.FILL);
            redFillPaint.setColor(SkinManager.getInstance().getColor(R.color.red_b));
            redFillPaint.setTextSize(textSize);
            redFillPaint.setTextAlign(Paint.Align.CENTER);
        }
        return redFillPaint;
    }

    public Paint getBarFillPaint() {
        if (barFillPaint == null) {
            barFillPaint = new Paint();
            barFillPaint.setAntiAlias(true);
            barFillPaint.setStyle(Paint.Style.FILL);
            barFillPaint.setColor(SkinManager.getInstance().getColor(R.color.colour_k));
            barFillPaint.setTextSize(textSize);
            barFillPaint.setTextAlign(Paint.Align.CENTER);
        }
        return barFillPaint;
    }

    public Paint getBlackBarPaint() {
        if (blackBarPaint == null) {
            blackBarPaint = new Paint();
            blackBarPaint.setAntiAlias(true);
            blackBarPaint.setStyle(Paint.Style.FILL);
            blackBarPaint.setColor(SkinManager.getInstance().getColor(R.color.black_h));
            blackBarPaint.setTextSize(textSize);
            blackBarPaint.setTextAlign(Paint.Align.CENTER);
        }
        return blackBarPaint;
    }

    public Paint getTextPaint() {
        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setStyle(Paint.Style.STROKE);
            // The value text color comes from resources directly rather than from the skin
            // manager.
            textPaint.setColor(getResources().getColor(R.color.red_a));
            textPaint.setTextSize(textSize);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }
        return textPaint;
    }

    // 小标签的文字
    public Paint getSmallLabelPaint() {
        // Shares the labelPaint field with getLabelPaint, so whichever runs first after a reset
        // fixes the size and color that both return.
        if (labelPaint == null) {
            labelPaint = new Paint();
            labelPaint.setStyle(Paint.Style.STROKE);
            labelPaint.setTextSize(11 * density);
            labelPaint.setAntiAlias(true);
            labelPaint.setColor(SkinManager.getInstance().getColor(R.color.white_a));
        }

        return labelPaint;
    }

    // 标签的文字
    public Paint getLabelPaint() {
        if (labelPaint == null) {
            labelPaint = new Paint();
            labelPaint.setStyle(Paint.Style.STROKE);
            labelPaint.setTextSize(20 * density);
            labelPaint.setAntiAlias(true);
            labelPaint.setColor(SkinManager.getInstance().getColor(R.color.red_bt));
        }

        return labelPaint;
    }

    public Paint getDateTextPaint() {
        if (dateTextPaint == null) {
            dateTextPaint = new Paint();
            dateTextPaint.setStyle(Paint.Style.STROKE);
            dateTextPaint.setTextSize(12 * density);
            dateTextPaint.setAntiAlias(true);
            dateTextPaint.setColor(SkinManager.getInstance().getColor(R.color.black_at));
        }
        return dateTextPaint;
    }

    /**
     * Converts chart coordinates to pixels: x counts columns from originPoint.x and y counts units
     * up from the baseline. With 60 px columns, 46 px units, origin x 0 and baseline 233, the
     * point (2, 3) becomes (120, 95). The input list is left unchanged.
     */
    public List<PointF> toScreenPoints(List<PointF> models) {
        List<PointF> points = new ArrayList<PointF>();

        for (PointF currentPoint : models) {
            PointF newPoint = new PointF(currentPoint.x, currentPoint.y);
            // Scale and shift each point.
            newPoint.x = originPoint.x + currentPoint.x * columnWidth;
            newPoint.y = endPoint.y - currentPoint.y * unitHeight;
            points.add(newPoint);
        }

        return points;
    }

    /**
     * Scrolls only if the given bar's left edge lies beyond the screen width, and the offset is
     * not clamped to the scroll range. Type 1 scrolls to the bar seven slots earlier so the target
     * shows further right; other types put the target's left edge at the view's left edge. Example
     * with axis 0, 60 px gaps, 50 px bars and a 720 px screen: index 10 starts at 1160, so type 1
     * scrolls to 390 and others to 1160.
     */
    public void scrollToIndex(int month) {
        int nowLastVisibleX = ChartAxisView.axisSize + paddingLeft + columnWidth * (month + 1) + columnSpacing * month;

        if (nowLastVisibleX > screenWidth) {
            if (chartType == 1) {
                int i = month - 7;
                int ii = (ChartAxisView.axisSize + paddingLeft) + columnWidth * (i + 1);
                downX = ii + i * columnSpacing;
            } else {
                downX = ChartAxisView.axisSize + paddingLeft + columnWidth * (month + 1) + columnSpacing * month;
            }
            scrollPosition = downX;
            scrollTo((int) scrollPosition, 0);
            invalidate();
        }
    }

    //清除画笔
    public void resetPaints() {
    	// Drops every cached paint, so the getters rebuild them with current skin colors and sizes
    	// on the next draw.
    	textPaint = null;
    	whiteStrokePaint = null;
    	fillPaint = null;
    	axisTextPaint = null;
    	labelPaint = null;
    	redBarPaint= null;
    	redFillPaint= null;
    	blackBarPaint= null;
    	dashLinePaint = null;
    	barFillPaint = null;
    	barPaint = null;
    	strokeTextPaint = null;
    	lineStrokePaint = null;
    }
    
    public int baseHeight;
    /**
     * 1 when the system auto-rotate setting was on at construction.
     */
    private int autoRotate;
}
