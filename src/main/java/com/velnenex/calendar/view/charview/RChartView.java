/*
 * Draws a horizontally scrolling line chart of an RCVDataModel series on a grid, with axis labels,
 * per-point x labels and a centre indicator that interpolates the value under the view's
 * horizontal centre. setData and setDataAndScrollTo clear the cached geometry, and onDraw rebuilds
 * it through computePositions, which turns the model values into pixel positions from the current
 * view size. onDraw then draws the grid, type-specific bands or period segments, the line with its
 * fill, the points, the labels and finally the indicator. Touch events scroll the view directly
 * with scrollBy; on release a Scroller flings or snaps scrollX to a column boundary between
 * -2*columnWidth and a maxX derived from the data size. The indicator reports its value through
 * ValueListener, and short taps notify TapListener and, inside the top-centre circle,
 * PointClickListener.
 */
package com.velnenex.calendar.view.charview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Scroller;

import com.oblatia.framework.skin.SkinManager;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.calendar.R;
import com.velnenex.calendar.model.RCVDataModel;

import java.text.DecimalFormat;

public class RChartView extends View{
	private static final String TAG = "RChartView";
	private static final int STATE_IDLE = 0;
	private static final int STATE_ACTIVE = 1;
	/**
	 * Grid rows above the bottom label area; the height is split into rowCount + bottomRows equal
	 * rows (23 by default).
	 */
	private int rowCount = 20; 
	/**
	 * The view width divided by this gives columnWidth, so 480px wide gives 60px columns; it also
	 * pads the scroll extent by twice this many columns.
	 */
	private int paddingColumns = 8;
	private int bottomRows = 3;// 底部空出的行数
	/**
	 * Pixel y of the value unitStartFrom, always height - bottomPadding once computed.
	 */
	private float baselineY;
	/**
	 * Pixel x of each point; null means the positions must be rebuilt on the next
	 * computePositions.
	 */
	private float[] xPositions;
	private float[] yPositions;
	private Paint gridPaint, linePaint, blackStrokePaint, indicatorPaint, circleFillPaint, ringPaint, emptyRingPaint, tipPaint, labelPaint, smallLabelPaint;
	private Paint indicatorShadowPaint;
	private RCVDataModel dataModel;
	/**
	 * Pixel height of one value step (unitIncremental), from getHeight() / (rowCount +
	 * bottomRows).
	 */
	private int rowHeight = 0; // 行间距
	private int columnWidth = 0; // 列间距
	/**
	 * Set equal to columnWidth in computePositions; shifts every point one column right.
	 */
	private int columnOffset = 0; // 偏移宽度
	/**
	 * Zero doubles as the "geometry not computed" flag: setData resets it, and computePositions
	 * keeps recomputing sizes while it stays zero, e.g. before layout when getHeight() is 0.
	 */
	private int bottomPadding = 0;
	private int labelOffset = 5;
	private float density;
	private int backgroundColorRes = R.color.bg_transparent;
	private int lineColorRes = R.color.red_a;
	/**
	 * Y of the model's defaultValue; the first segment path starts here.
	 */
	private float defaultY = 0;
	/**
	 * Accumulated drag distance, clamped to -2*columnWidth..columnWidth*(size-2); it only feeds
	 * isPastScroll.
	 */
	private float scrollOffsetX = 0;
	private float lastTouchX = 0;
	/**
	 * Overwritten with the display width in pixels during initPaints; part of every maxX scroll
	 * bound.
	 */
	private int screenWidth = 480;
	/**
	 * Maximum horizontal travel in pixels between down and up for an up event to count as a tap.
	 */
	private float clickTolerance = 5;
	private float downX = 0;
	/**
	 * The tap rectangle bounds are filled in on every global layout pass, around the top indicator
	 * circle.
	 */
	private float clickLeft;
	private float clickRight;
	private float clickTop;
	private float clickBottom;
	protected boolean isTouching = false;
	protected boolean isPastScroll = false;
	private Paint segmentPaint;
	private String valueUnit = "-";
	//滚轮
	private Scroller scroller;
	/**
	 * Set after each draw to getScrollX() / columnWidth; drawing of points, segments and labels is
	 * limited to indices firstVisibleIndex-2 through firstVisibleIndex+7.
	 */
	private int firstVisibleIndex = 0;
	/**
	 * -1 means no highlight; read only by updateScrollLimit to choose where the scroller ends.
	 */
	private int highlightIndex = -1;
	private Paint periodPaint;
	private Paint unitPaint;
        //是否显示指示器，默认显示
	private boolean showIndicator = true;
	private DecimalFormat decimalFormat;
	private ValueListener valueListener;
	private TapListener tapListener;
	private PointClickListener pointClickListener;
	/**
	 * Index computed by the last drawIndicator call; ACTION_UP turns it into the point index
	 * passed to PointClickListener.
	 */
	private int selectedIndex;
	private int blueColor, redColor, greenColor, grayColor;
	private Path linePath;  // 主折线
	/**
	 * One cached Path per point, rebuilt only after setData clears it.
	 */
	protected Path[] segmentPaths;
	/**
	 * Cached baseline pieces for the period colouring, one per point.
	 */
	protected Path[] baselinePaths;
	Drawable fadeDrawable;
	// 折线最后一个点的X坐标，用于填充区域的边界
	float lastX = 0;
	private int flingState = 0;
	/**
	 * lastMoveX is updated on every move, but lastMoveY only on ACTION_DOWN, so the vertical
	 * difference during a move is the total travel since the finger went down.
	 */
	private float lastMoveX = 0;
	private float lastMoveY = 0;

	public void enableIndicator() {
		this.showIndicator = true;
	}


	public void disableIndicator() {
		this.showIndicator = false;
	}

	public void setValueUnit(String value_unit) {
		this.valueUnit = value_unit;
	}


	private Context context;

	/**
	 * Each constructor stores the context before initPaints, which needs it to load the fade
	 * drawable and create the Scroller.
	 */
	public RChartView(Context context) {
		super(context);
		this.context = context;
		this.initPaints();
	}

	public RChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.initPaints();
	}

	public RChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.initPaints();
	}

	/**
	 * Creates every paint once, scaling sizes by density; colours are read from the skin manager
	 * at construction time, so later skin changes only reach paints whose colour is re-read during
	 * drawing.
	 */
	private void initPaints() {
		fadeDrawable = ContextCompat.getDrawable(context, R.drawable.fade_red);
		//计算屏幕分辨率与dp的比例值
		density = getResources().getDisplayMetrics().density;
		screenWidth=getResources().getDisplayMetrics().widthPixels;

		scroller=new Scroller(context);
		gridPaint = new Paint();
		gridPaint.setTextSize(15 * density);
		gridPaint.setColor(SkinManager.getInstance().getColor(R.color.red_e));

		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(1.5f * density);
		linePaint.setColor(SkinManager.getInstance().getColor(R.color.red_a));
		linePaint.setAntiAlias(true);

		segmentPaint = new Paint(linePaint);
		segmentPaint.setColor(SkinManager.getInstance().getColor(R.color.black_at));
		segmentPaint.setStrokeWidth(1.5f * density);

		blackStrokePaint = new Paint();
		blackStrokePaint.setStyle(Paint.Style.STROKE);
		blackStrokePaint.setStrokeWidth(2.5f * density);
		blackStrokePaint.setColor(SkinManager.getInstance().getColor(R.color.black_d));
		blackStrokePaint.setAntiAlias(true);

		indicatorPaint = new Paint();
		indicatorPaint.setStyle(Paint.Style.FILL);
		indicatorPaint.setStrokeWidth(2 * density);
		indicatorPaint.setColor(SkinManager.getInstance().getColor(lineColorRes));
		indicatorPaint.setAntiAlias(true);

		indicatorShadowPaint = new Paint(indicatorPaint);
		indicatorShadowPaint.setColor(SkinManager.getInstance().getColor(R.color.rcharview_balloon_indicator_shadow_color));

		tipPaint = new Paint();
		tipPaint.setTextSize(10 * density);
		tipPaint.setColor(SkinManager.getInstance().getColor(R.color.red_bt));

		circleFillPaint = new Paint();
		circleFillPaint.setStyle(Paint.Style.FILL);
		circleFillPaint.setStrokeWidth(0.5f * density);
		circleFillPaint.setColor(SkinManager.getInstance().getColor(R.color.white_a));
		circleFillPaint.setTextSize(15 * density);
		circleFillPaint.setAntiAlias(true);

		ringPaint = new Paint();
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(1.5f * density);
		ringPaint.setColor(SkinManager.getInstance().getColor(R.color.red_a));
		ringPaint.setAntiAlias(true);

		emptyRingPaint = new Paint(ringPaint);
		emptyRingPaint.setColor(SkinManager.getInstance().getColor(R.color.black_d));

		labelPaint = new Paint();
		labelPaint.setColor(SkinManager.getInstance().getColor(R.color.black_d));
		labelPaint.setTextSize(12 * density);
		labelPaint.setAntiAlias(true);

		smallLabelPaint = new Paint(labelPaint);
		smallLabelPaint.setTextSize(10 * density);
		decimalFormat = new DecimalFormat("#0.##");
		blueColor = SkinManager.getInstance().getColor(R.color.rcharview_cover_range_blue);
		redColor = SkinManager.getInstance().getColor(R.color.rcharview_cover_range_red);
		greenColor = SkinManager.getInstance().getColor(R.color.rcharview_cover_range_green);
		grayColor = SkinManager.getInstance().getColor(R.color.rcharview_cover_range_gray);

		periodPaint = new Paint();
		periodPaint.setStyle(Paint.Style.STROKE);
		periodPaint.setStrokeWidth(2.5f * density);
		unitPaint = new Paint(labelPaint);
		unitPaint.setTextSize(15 * density);

		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// getHeight() / 8 is integer division before widening; for a height of 800 the tap
				// rectangle spans width/2 - 100 to width/2 + 100 horizontally and 0 to 200
				// vertically, covering the indicator circle drawn at y = height/8.
				float clearImageWidth = getHeight() / 8;
				clickLeft = getWidth() / 2 - clearImageWidth;
				clickRight = clickLeft + clearImageWidth * 2;

				clickTop = 0;
				clickBottom = clearImageWidth * 2;
			}
		});
	}

	/**
	 * Clearing the arrays and bottomPadding forces computePositions to re-derive row and column
	 * sizes as well as the points, since the view may have been resized since the last data.
	 */
	public void setData(RCVDataModel dataModel) {
		this.xPositions = null;
		this.segmentPaths = null;
		this.baselinePaths = null;
		this.bottomPadding = 0;
		this.dataModel = dataModel;
		this.computePositions();
		invalidate();
	}


	/**
	 * Same reset as setData, but keeps the current scroll position.
	 */
	public void setDataAndScrollTo(RCVDataModel dataModel) {
		int scrollToX = this.getScrollX();
		this.xPositions = null;
		this.segmentPaths = null;
		this.baselinePaths = null;
		this.bottomPadding = 0;
		this.dataModel = dataModel;
		this.computePositions();
		// A zero-distance startScroll replaces the final X that updateScrollLimit has just set
		// inside computePositions, so the view stays at scrollToX instead of jumping to the
		// highlight or the end.
		scroller.startScroll(scrollToX, 0, 0, 0);
		invalidate();
	}

	/**
	 * Maps values to pixels with y = height - (value - unitStartFrom) / unitIncremental *
	 * rowHeight - bottomPadding. Example: height 690 gives rowHeight 30, bottomPadding 90 and
	 * baselineY 600; with unitStartFrom 35, unitIncremental 0.1 and value 36.2 the value is 12
	 * steps up, so y = 690 - 360 - 90 = 240.
	 */
	private void computePositions() {
		try {
		// Sizes are only recomputed while bottomPadding is zero; the cached arrays are dropped
		// with them because they depend on these sizes.
		if (this.bottomPadding == 0) {
			this.rowHeight = this.getHeight() / (this.rowCount + this.bottomRows);
			this.bottomPadding = this.rowHeight * this.bottomRows;
			baselineY = getHeight() - bottomPadding;
			this.columnWidth = this.getWidth() / this.paddingColumns;
			this.columnOffset = this.columnWidth;
			xPositions = null;
			segmentPaths = null;
			baselinePaths = null;
		}

		if (xPositions == null) {
			xPositions = new float[dataModel.getSize()];
			yPositions = new float[dataModel.getSize()];

			for (int i = 0; i < dataModel.getSize(); i++) {
				float y = 0;
				float minus;
				if (i == 0 && dataModel.booleansEmpty[i]) {
					minus = dataModel.values[i] - dataModel.unitStartFrom;
				}else{
					minus = dataModel.values[i] - dataModel.unitStartFrom;
				}

				// Values below unitStartFrom sit on the baseline instead of going below it.
				if (minus < 0) {
					y = baselineY;
				} else {
					y = getHeight() - (minus / dataModel.unitIncremental * rowHeight) - bottomPadding;
				}
				// defaultY does not depend on i; it uses a two-row offset from the bottom instead
				// of bottomPadding.
				float minus_d =  dataModel.defaultValue - dataModel.unitStartFrom;
				defaultY =  getHeight()-(minus_d / dataModel.unitIncremental * rowHeight) - rowHeight *2;

				// With columnWidth 60, point 0 sits at x 120 and point 1 at x 180, because
				// columnOffset equals columnWidth.
				xPositions[i] = columnWidth * (i+1) + columnOffset;

				// Clamps y so points stay between one row below the top and the baseline.
				if (y > getHeight() - bottomPadding) {
					y = getHeight() - bottomPadding;
				} else if (y < 0) {
					y = rowHeight; // 离顶部留空一行高度
				}

				yPositions[i] = y;

			}

			// Retargets the scroller's final X now that columnWidth is known.
			this.updateScrollLimit();
		}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

      //滑动滚轮
      @Override
    public void computeScroll() {
        // Drives every fling, snap and startScroll animation: while the scroller runs, each frame
        // moves the view to its current position and requests another frame.
        if(scroller.computeScrollOffset()){
			this.scrollTo(scroller.getCurrX(),scroller.getCurrY());
			postInvalidate();
        }
		super.computeScroll();
	}

	private VelocityTracker velocityTracker = null;
	/**
	 * Threshold in pixels per second, matching the units passed to computeCurrentVelocity(1000).
	 */
	public static int minFlingVelocity = 600;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try{
		// Without data, every event is consumed and nothing scrolls.
		if(dataModel==null){
			return  true;
		}
		// The tracker is created on the first event of a gesture and recycled on ACTION_UP.
		if (velocityTracker == null) {  //Create a VelocityTracker object and add the touch events to it.
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		float x = event.getX();
		float y = event.getY();

			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Keeps the parent from stealing horizontal drags; the ACTION_MOVE branch
					// releases this once vertical travel exceeds 50px.
					getParent().requestDisallowInterceptTouchEvent(true);
					downX = event.getX();

					isTouching = true;
					lastTouchX = event.getX();
					// 记下按下的位置
					lastMoveX = x;
					lastMoveY = y;

					//按下时停止滚动
					scroller.forceFinished(true);
					invalidate();

					break;

				case MotionEvent.ACTION_CANCEL:
					snapToDestination();
					flingState = STATE_IDLE;
					isTouching = false;
					invalidate();
					break;

				case MotionEvent.ACTION_MOVE:
					// Positive when the finger moves left, so scrollBy reveals later points; the
					// int cast drops fractional pixels on each event.
					int differenceX = (int) (lastMoveX - x);
					int differenceY = (int) (lastMoveY - y);

					// 跟随手指水平滑动
					scrollBy(differenceX, 0);
					// 垂直滑动距离过大时交给父容器处理
					if (Math.abs(differenceY) > 50) {  //滑动冲突的细节
						getParent().requestDisallowInterceptTouchEvent(false);
					}

					// 记下这一次事件的位置
					lastMoveX = x;

					//折线滑动监听
					scrollOffsetX= scrollOffsetX-(event.getX() - lastTouchX);
					// True when the accumulated drag offset is past the current scroll position.
					isPastScroll = scrollOffsetX > getScrollX();

					//滑动边界处理
					if(scrollOffsetX <- columnWidth *2){
						lastTouchX= -columnWidth *2;
						scrollOffsetX =- columnWidth *2;
					}else if(scrollOffsetX >columnWidth *(dataModel.getSize()-2) ){
						lastTouchX=columnWidth *(dataModel.getSize()-2);
						scrollOffsetX =columnWidth *(dataModel.getSize()-2);
					}
					lastTouchX = event.getX();
					break;

				case MotionEvent.ACTION_UP:
					getParent().requestDisallowInterceptTouchEvent(false);

					// A tap needs a TapListener and less than clickTolerance horizontal travel;
					// vertical travel is not checked, and PointClickListener is only consulted
					// inside this branch.
					if(tapListener != null &&
							Math.abs(downX - event.getX()) < clickTolerance) {
						if (event.getX() >= clickLeft && event.getX() <= clickRight && event.getY() >= clickTop && event.getY() <= clickBottom) {
							if (pointClickListener != null) {
								// Between points, drawIndicator leaves selectedIndex one past the
								// left point of the interval, so subtracting one gives that point;
								// 0 maps to point 0.
								int index = selectedIndex - 1;
								if (index == -1) {
									index = 0;
								}

								pointClickListener.onPointClick(index);
							}
						}

						tapListener.onTap();
					}

					final VelocityTracker tracker = velocityTracker;
					tracker.computeCurrentVelocity(1000);

					final int vX = (int) tracker.getXVelocity();
					final int vY = (int) tracker.getYVelocity();
					Logger2.debug(TAG,"---velocityX---" + vX);

					// A rightward finger fling (positive velocity) calls snapToScreen with false,
					// and the fling moves scrollX toward smaller values because the velocity is
					// negated there.
					if (( vX) > minFlingVelocity) {
						snapToScreen(false,vX,vY);
					} else if (( vX) < -minFlingVelocity) {
						Logger2.debug(TAG,"snap right");
						snapToScreen(true,vX,vY);
					} else {
						snapToDestination();
					}

					if (velocityTracker != null) {
						velocityTracker.recycle();
						velocityTracker = null;
					}
					flingState = STATE_IDLE;

					isTouching = false;
					invalidate();

					break;
			}
		}catch (Exception e){
			e.printStackTrace();
			return false;
		}
		return true;
	}

	private int reserved = 0;
	/**
	 * Bounds: with 30 points, columnWidth 60 and screenWidth 480, viewWidth = (30+16)*60 = 2760,
	 * maxX = 2760 - 180 - 960 = 1620 and minX = -120. Inside the bounds it starts a bounded fling;
	 * outside them it animates back to the nearest bound.
	 */
	private void snapToScreen(boolean mLeft,int velocityX, int velocityY) {
		int scrollX = getScrollX();
		int viewWidth=(dataModel.getSize()+paddingColumns*2)*columnWidth;
		int minX = -2*columnWidth;
		int maxX = viewWidth-3*columnWidth-screenWidth*2;
		Logger2.debug(TAG,"snapToScreen-->getScrollX:"+getScrollX()+"-->viewWidth"+viewWidth+"-->minX:"+minX+"-->maxX:"+maxX);
		if(scrollX<=maxX && scrollX>=minX){
			int dx;
			if (mLeft) {
				dx = 1000;
				if (Math.abs(dx) + scrollX> maxX) {
					dx = maxX - scrollX;
				}
				Logger2.debug(TAG,"--》左边滑动dx:"+dx);
			} else {
				dx = -1000;
				if (scrollX + dx < minX) {
					dx = minX - scrollX;
				}
				Logger2.debug(TAG,"--》右边滑动dx:"+dx);
			}
			// The fling is clamped to minX..maxX horizontally and locked vertically.
			scroller.fling(getScrollX(), getScrollY(), (int) (-velocityX), (int) (-velocityY), minX, maxX, 0, 0);

			// After two seconds the position is aligned to the grid, but only if the fling has
			// already finished by then.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					if(!scroller.computeScrollOffset()){
						snapToGrid();
					}

				}
			},2000);

		}else {
			if (scrollX < minX) {
				int dx = minX - scrollX;
				Logger2.debug(TAG, "--》dx:" + dx);
				int mDelta = Math.abs(dx);
				// Duration equals the distance, so the return takes one millisecond per pixel.
				scroller.startScroll(getScrollX(), 0, dx, 0, mDelta);
			} else if (scrollX > maxX) {
				int dx = maxX - scrollX;
				Logger2.debug(TAG, "2--》dx:" + dx);
				int mDelta = Math.abs(dx);
				scroller.startScroll(getScrollX(), 0, dx, 0, mDelta);
			}
		}

		invalidate();
	}

	//整除坐标
	private void snapToGrid() {
		int minX = -2*columnWidth;
		int maxX=(dataModel.getSize()+paddingColumns*2)*columnWidth-3*columnWidth-screenWidth*2;
		int scrollX = getScrollX();
		if(scrollX<=maxX && scrollX>=minX) {
			int anchorX = getScrollX();
			int  pianyiliang = anchorX - minX;
			int moShu = pianyiliang % columnWidth;
			Logger2.debug(TAG,"pianyi-->"+pianyiliang+"-->mode\ufffd\ufffd"+moShu+"-->mGridWidth:"+columnWidth+"-->mGridWidth/2:"+columnWidth/2);
			if (Math.abs(moShu) >= columnWidth / 2) {
				int dx = columnWidth - Math.abs(moShu);
				// 向右边滑动dx+moShu
				scroller.startScroll(getScrollX(), 0, dx, 0, 250);
				invalidate();
			} else {
				// 向左滑动moShu
				int dx = -Math.abs(moShu);
				scroller.startScroll(getScrollX(), 0, dx, 0, 250);
				invalidate();
			}
		}
	}

	/**
	 * Returns an out-of-range scroll to its bound, or rounds an in-range scroll to the nearest
	 * column as snapToGrid does.
	 */
	private void snapToDestination() {
		//处理滑动超出的坐标处理
		if(dataModel==null )return;

		int scrollX = getScrollX();
		int viewWidth=(dataModel.getSize()+paddingColumns*2)*columnWidth;
		int minX = -2*columnWidth;
		// maxX is clamped at 0; with 2 points and columnWidth 60 the raw value is 1080 - 180 - 960
		// = -60, so maxX becomes 0.
		int maxX = Math.max(viewWidth - 3*columnWidth-screenWidth * 2,0);
		Logger2.debug(TAG,"snapToDestination-->getScrollX:"+getScrollX()+"-->viewWidth\ufffd\ufffd"+viewWidth+"-->minX:"+minX+"-->maxX:"+maxX);
		if(scrollX<minX) {
			//不能到边的最左边，自动回退到minX
			int dx = minX - scrollX;
			int mDelta = Math.abs(dx);
			scroller.startScroll(getScrollX(), 0, dx, 0, mDelta);
			invalidate();
		}else if(scrollX>maxX){
			int dx = maxX - scrollX;
			// When the data is too short to scroll (maxX clamped to 0), an overscroll to the right
			// returns to minX rather than to 0.
			if(maxX ==0){
				dx = -scrollX+minX;
			}
			int mDelta = Math.abs(dx);
			scroller.startScroll(getScrollX(), 0, dx, 0, mDelta);
			invalidate();
		} else if(scrollX<=maxX && scrollX>=minX){
			int anchorX = getScrollX(); //返回固定X轴坐标
			int pianyiliang = anchorX - minX;
			int moShu = pianyiliang % columnWidth;
			Logger2.debug(TAG,"pianyi-->"+pianyiliang+"-->mode\ufffd\ufffd"+moShu+"-->mGridWidth:"+columnWidth+"-->mGridWidth/2:"+columnWidth/2);
			if (Math.abs(moShu) >= columnWidth / 2) {
				int dx = columnWidth - Math.abs(moShu);
				// With maxX clamped to 0, rounding always moves left, to the lower boundary.
				if(maxX ==0){
					dx =  - Math.abs(moShu);
				}
				// 向右边滑动dx+moShu
				scroller.startScroll(getScrollX(), 0, dx, 0, 250);
				invalidate();
			} else { // 向左滑动moShu
				int dx = -Math.abs(moShu);
				scroller.startScroll(getScrollX(), 0, dx, 0, 250);
				invalidate();
			}
		}


	}

	// 数据传进来,用于update的即使刷新
	public void updateData(RCVDataModel dataModel) {
		setDataAndScrollTo(dataModel);
		this.invalidate();
	}

	public void setValueListener(ValueListener listener) {
		this.valueListener = listener;
	}

	public void setTapListener(TapListener tapListener) {
		this.tapListener = tapListener;
	}

	public void setPointClickListener(PointClickListener listener) {
		this.pointClickListener = listener;
	}

	//折线最大滑动距离
	public void updateScrollLimit() {
		if(dataModel==null || dataModel.getSize()==0)return;
		int viewWidth=(dataModel.getSize()+paddingColumns*2)*columnWidth;
		// layout边界
		int minX = -2*columnWidth;
		int maxX = viewWidth - 3*columnWidth -screenWidth * 2;
		int offsetX = (highlightIndex - 2) * columnWidth;
		if(dataModel.getSize()==1){
			scroller.setFinalX(minX);
		} else if (highlightIndex >= 0) {
			scroller.setFinalX(offsetX);
		} else {
			scroller.setFinalX(maxX);
		}
		invalidate();
	}


	/**
	 * The loop runs long enough for both line sets: rowCount + 1 horizontal lines spanning from
	 * six columns left of the origin, and vertical lines every column starting at -6 columns, so
	 * the grid covers the area shown at minX.
	 */
	protected void drawGrid(Canvas canvas) {
		int cols = Math.max(rowCount + 1, dataModel.values.length + paddingColumns * 2 - 1);
		
		//绘制表格宽
		for (int i = 0; i < cols; i++) {
			if (i < rowCount + 1) {
				canvas.drawLine(-columnWidth*6, rowHeight * i, (dataModel.values.length + paddingColumns) * columnWidth, rowHeight * i, gridPaint);
			}
			if (i < dataModel.values.length + paddingColumns * 2 - 1) {
				canvas.drawLine((i - 6)* columnWidth, 0, (i - 6)* columnWidth, rowCount*rowHeight, gridPaint);
			}
		}

		// 绘制表格长
		gridPaint.setColor(SkinManager.getInstance().getColor(R.color.black_at));
		// These two axis lines are offset by getScrollX(), so they stay fixed on screen while the
		// content scrolls: a vertical axis one column from the left edge and a horizontal one 1dp
		// below the baseline.
		canvas.drawLine(getScrollX() + columnWidth, 0, getScrollX() + columnWidth, getHeight()-bottomPadding, gridPaint);
		canvas.drawLine(getScrollX(), getHeight()-bottomPadding + density, getScrollX() + getWidth(), getHeight()-bottomPadding + density, gridPaint);
		
		// gridPaint is shared across frames, so its grid colour is restored after drawing the axes
		// in the axis colour.
		gridPaint.setColor(SkinManager.getInstance().getColor(R.color.red_e));
	}

	/**
	 * Path i joins point i-1 to point i; path 0 is only a moveTo and draws nothing. linePath is
	 * the whole polyline, closed down to the baseline so it can clip the gradient fill.
	 */
	protected void drawLines(Canvas canvas) {
		// 缓存PATH
		if (segmentPaths == null) {
			segmentPaths = new Path[xPositions.length];
			linePath = new Path();
			linePath.moveTo(xPositions[0], yPositions[0]);

			for (int i = 0; i < xPositions.length; i++) {
				Path mPath = new Path();
				if(i == 0){
					mPath.moveTo(columnOffset,defaultY);
				}else {
					mPath.moveTo(xPositions[i - 1], yPositions[i - 1]);
					mPath.lineTo(xPositions[i], yPositions[i]);
					linePath.lineTo(xPositions[i], yPositions[i]);
				}
				segmentPaths[i] = mPath;
			}

			lastX=xPositions[xPositions.length - 1];
			float lastY = yPositions[yPositions.length - 1];

			//跟基线连接起来画封闭path  isFill
			linePath.lineTo(lastX,baselineY);
			linePath.lineTo(xPositions[0], baselineY);
			linePath.close();
		}

		//绘制折线部分
		for (int i = 0; i < segmentPaths.length; i++) {
			// The visible window uses firstVisibleIndex from the previous draw.
			if(i>=firstVisibleIndex-2 && i<=firstVisibleIndex+7){
				canvas.drawPath(segmentPaths[i], linePaint);
			}
		}

		// The fade drawable is clipped to the area under the line.
		clipDrawable(canvas, linePath, fadeDrawable);
	}

	private void drawFadeRect(Canvas canvas) {
		Path p=new Path();
		p.moveTo(192,262);
		p.lineTo(288,262);
		p.lineTo(288,0);
		p.lineTo(192,0);
		p.close();
		clipDrawable(canvas, p, ContextCompat.getDrawable(getContext(), R.drawable.fade_red));
	}

	//绘制点
	protected void drawPoints(Canvas canvas) {
		for (int i = 0; i < xPositions.length; i++) {
                 if(i>=firstVisibleIndex-2 && i<=firstVisibleIndex+7){
					 canvas.drawCircle(xPositions[i], yPositions[i], density * 6.5f, circleFillPaint);
					 if (dataModel.booleansEmpty[i]) {
						 canvas.drawCircle(xPositions[i], yPositions[i], density * 4, emptyRingPaint);
					 } else {
						 if(dataModel.dataType == 1 &&
								 (dataModel.values[i] > 38 || dataModel.values[i] < 35 )){
							 DashPathEffect pathEffect = new DashPathEffect(new float[]{density * 2, density * 2}, 1);
							 ringPaint.setPathEffect(pathEffect);
						 }else{
							 // ringPaint is shared between points, so the dash effect must be
							 // cleared for each regular point.
							 ringPaint.setPathEffect(null);
						 }
						 canvas.drawCircle(xPositions[i], yPositions[i], density * 4f, ringPaint);
					 }
				}
		}
	}

	//绘制轴标签
	protected void drawAxisLabels(Canvas canvas) {
		// ySegments rows are labelled; marginRight right-aligns the text 10dp left of the
		// on-screen axis at getScrollX() + columnOffset, so labels stay visible while scrolling.
		float ySegments = (dataModel.unitRange / dataModel.unitIncremental);

		int marginRight = getScrollX() + columnOffset - (int) (10 * density);
		float skipCell=0;
		if(dataModel.dataType == 1){
			float valueTC=0;
			for (int i = 0; i < ySegments + 1; i++) {
				Rect textbounds = new Rect();
				// 整数，则加粗显示，否则显示小标题
				//除以5的倍数
				if(i % 5 == 0){
					String text = "";
					if(i != 0){
						text = String.valueOf(dataModel.unitStartFrom + i * dataModel.unitIncremental);
					}
					labelPaint.getTextBounds(text, 0, text.length(), textbounds);
					float x = marginRight - textbounds.width();
					float y = baselineY - rowHeight * i;
					canvas.drawText(text, x, textbounds.height() / 2 + y, labelPaint);
					valueTC=0;
				}else{
					//后面的小数
					String signleBit;
					if(valueTC<1){
						signleBit=String.valueOf((int)(valueTC*10));
					}else{
						signleBit=String.valueOf((int)(valueTC));
					}
					smallLabelPaint.getTextBounds(signleBit, 0, signleBit.length(), textbounds);
					float x = marginRight - textbounds.width();
					float y = baselineY - rowHeight * i;
					canvas.drawText(signleBit, x, textbounds.height() / 2 + y, smallLabelPaint);
				}
				valueTC=valueTC+dataModel.unitIncremental;
			}
		}else{
			//div_offset_tail: 起始值不是10的倍数时为6，否则为1
			float div_offset_tail= (dataModel.unitStartFrom % 10 !=0 ? 6 : 1);
			for (int i = 1; i < ySegments + 1; i++) {
				Rect textbounds = new Rect();
				// 5个y的指标为一组
				if (i % 5 == 0) {
					String text = "" + ((int) dataModel.unitStartFrom + (int)(i*dataModel.unitIncremental));
					labelPaint.getTextBounds(text, 0, text.length(), textbounds);
					float x = marginRight - textbounds.width();
					float y = baselineY - rowHeight * i;
					canvas.drawText(text, x, textbounds.height() / 2 + y, labelPaint);
				} else {
					//后端小数.
					skipCell = (div_offset_tail == 1 ? density*1 : 0);
					String tail = String.valueOf((int)(div_offset_tail));
					smallLabelPaint.getTextBounds(tail, 0, tail.length(), textbounds);
					float x = marginRight - textbounds.width()-skipCell;
					float y = baselineY - rowHeight * i;
					canvas.drawText(tail, x, textbounds.height() / 2 + y, smallLabelPaint);
				}
				//除去头部的值，和下标一一对应
				div_offset_tail= div_offset_tail + dataModel.unitIncremental;
				if(div_offset_tail == 10){
					div_offset_tail=0;  //规避10为0.
				}

			}
		}

		// 绘制单位Y
		Rect testBounds = new Rect();
		unitPaint.getTextBounds(dataModel.unit, 0, dataModel.unit.length(), testBounds);
		// The unit text sits one row above the topmost labelled row.
		canvas.drawText(dataModel.unit, marginRight - testBounds.width(), baselineY - rowHeight * (ySegments +1) - testBounds.height() /2, unitPaint);
	}


	/**
	 * 在屏幕水平中心绘制指示器，显示当前处的值
	 * @param canvas
	 */
	protected void drawIndicator(Canvas canvas) {
		int x = this.getWidth() / 2 + this.getScrollX();  // 屏幕水平中心的X坐标
		int y = this.getHeight() / 8;  // 屏幕垂直方向1/8处的Y坐标
		//将x 对应转换到第几列
		int index = ((int) x) / columnWidth;
		float fraction = (float) (x % columnOffset) / ((float) columnWidth + 0.00001f);
		float value = 0;
		float drawY = 0;

		boolean isEmpty = false;

		Rect textBoundsTop = new Rect();
		Rect textBoundsBottom = new Rect();

		index = index -2;
		//边界处理
		if(this.getScrollX() == -2*columnWidth){
			index = 0;
			drawY = yPositions[0];
			value = dataModel.values[0];
		}else if( this.getScrollX() < -2*columnWidth){
			// Left of minX, the decrement keeps index negative, so the indicator shows the empty
			// text.
			index--;
			drawY = yPositions[0];
			value = 0;
		}else if(index >= dataModel.getSize()){
			drawY = yPositions[yPositions.length-1];
			value = 0;
		}else{

			//在相邻两点之间插值
			if((index + 1) < dataModel.getSize()){
				value = dataModel.values[index] - (dataModel.values[index] - dataModel.values[index+1])*fraction;
				drawY = yPositions[index] - (yPositions[index] - yPositions[index+1])*fraction;
			}else{
				if(yPositions.length>0){
					drawY = yPositions[yPositions.length-1];
				}
				// The centre is four columns right of scrollX, so this matches only when it lies
				// exactly on the last point.
				if((this.getScrollX() + 3*columnWidth) == dataModel.getSize()*columnWidth){
					value = dataModel.values[dataModel.getSize()-1];
				}else{
					value = 0;
				}
			}

			// After this increment index is one past the left interpolation point, the value
			// selectedIndex keeps.
			index++;
		}
		selectedIndex = index;

		// 避免在边缘分处，如果按半刻度向下取整，在左边的时候显示的是第一点的值，而右边的时候显示的是第二点的值
		if(index >= 1 && this.getScrollX() % columnWidth == 0){
			index--;
		}

		String text = "";
		String textDes = "";
		// Out-of-range or missing points show "--" with the model's default text and a gray
		// indicator; both branches set indicatorPaint's colour, which drawLabels also changes.
		if(index < 0 || index >= dataModel.getSize()){
			isEmpty = true;
		}else if(dataModel.booleansEmpty[index]){
			isEmpty = true;
		}

		if(isEmpty){
			textDes = dataModel.defaultText;
			indicatorPaint.setColor(SkinManager.getInstance().getColor(R.color.black_d));
			text = "--";
		}else if(!dataModel.booleansEmpty[index]){
			text = decimalFormat.format(value);
			textDes = valueUnit;
			// dataType 3 shows the point's own description instead of the unit.
			if(dataModel.dataType == 3){
				textDes = dataModel.weightDes[index];
			}
			indicatorPaint.setColor(SkinManager.getInstance().getColor(R.color.red_a));
			if (isTouching && showIndicator) {
				// 画指示器的投影效果
				canvas.drawCircle(x, y, this.getHeight() / 8, indicatorShadowPaint);
			}
		}
		labelPaint.getTextBounds(text, 0, text.length(), textBoundsTop);
		tipPaint.getTextBounds(textDes, 0, textDes.length(), textBoundsBottom);
		if(showIndicator) {
			// 顶端指示实心圆
			canvas.drawCircle(x, y, (float) (this.getHeight() / 10), indicatorPaint);
			// 当前值处的实心小圆
			canvas.drawCircle(x, drawY, 2.15f * density, indicatorPaint);
			// 指示圆到当前值处的竖线
			canvas.drawLine(x,y,x, drawY,indicatorPaint);
		}

		// 当前值以下的细竖线
		Paint indicatorLinePaint = new Paint(indicatorPaint);
		// A 1px copy of the indicator paint draws the line from the value down to the bottom of
		// the grid.
		indicatorLinePaint.setStrokeWidth(1f);
		if(showIndicator) {
			canvas.drawLine(x, drawY, x, rowCount * rowHeight, indicatorLinePaint);
		}

		// 给浮动圈打字
		labelPaint.setColor(SkinManager.getInstance().getColor(R.color.white_a));
		smallLabelPaint.setColor(SkinManager.getInstance().getColor(R.color.white_a));

		float top_x= x - textBoundsTop.width() / 2;
		float top_y= y;

		if(showIndicator) {
			canvas.drawText(text, top_x, top_y, labelPaint);
		}
		float bottom_x= x - textBoundsBottom.width() / 2;
		float bottom_y= y + textBoundsBottom.height() * 1.5f + labelOffset;

		if(showIndicator) {
			canvas.drawText(textDes, bottom_x, bottom_y, smallLabelPaint);
		}
		labelPaint.setColor(SkinManager.getInstance().getColor(R.color.black_d));
		smallLabelPaint.setColor(SkinManager.getInstance().getColor(R.color.black_d));

		if(valueListener != null) {
			// Called on every draw with the interpolated value, including 0 for positions past
			// either end.
			valueListener.onValueChanged(value);
		}
}

	/**
	 * 绘制底部列标签
	 * @param canvas
	 */
	protected void drawLabels(Canvas canvas) {
			Paint smalleTextPaint = new Paint(labelPaint);
			smalleTextPaint.setTextSize(labelPaint.getTextSize() * 0.7f);
			for (int i = 0; i < dataModel.values.length; i++) {
				// 只画当前显示的几个加载
				if(i>=firstVisibleIndex-2 && i<=firstVisibleIndex+7){
					Rect textbounds = new Rect();
					labelPaint.getTextBounds(dataModel.lables[i], 0, dataModel.lables[i].length(), textbounds);
					int width = textbounds.width();
					String label = "";

					// For dataType 1, labels with period type 3 get a rounded rectangle behind
					// them in the line colour, with the text drawn in red_bt.
					if(dataModel.dataType == 1 && dataModel.peroid_types[i] == 3){
						float left_x = (float)( this.xPositions[i] - textbounds.width()/2 - 4 * density);
						float left_y = (float) (this.baselineY);
						float right_x = (float)(this.xPositions[i]  + textbounds.width()/2 +  4 * density);

						indicatorPaint.setColor( SkinManager.getInstance().getColor(lineColorRes));

						canvas.drawRoundRect(new RectF(left_x, left_y * 1.015f, right_x, (this.baselineY + textbounds.height()) * 1.03f), 2 * density, 2 * density, indicatorPaint);
						labelPaint.setColor(SkinManager.getInstance().getColor(R.color.red_bt));
					}else{
						labelPaint.setColor(SkinManager.getInstance().getColor(R.color.black_d));
					}

					label = dataModel.lables[i];

					float lables_x = (i+1)* columnWidth+columnOffset-width/2;
					float lables_y = baselineY;

					canvas.drawText(label, lables_x, (textbounds.height() + lables_y) *1.02f, labelPaint);

					if(dataModel.week_day!=null && dataModel.week_day[i]!=null){
						Rect testBounds2 = new Rect();
						labelPaint.getTextBounds(dataModel.week_day[i], 0, dataModel.week_day[i].length(), testBounds2);
						canvas.drawText(dataModel.week_day[i], (i+1)* columnWidth+columnOffset - testBounds2.width()/2, getHeight()*0.985f, smalleTextPaint);
					}else if(dataModel.circleUnit!=null){

						Rect testBounds2 = new Rect();
						labelPaint.getTextBounds(dataModel.circleUnit, 0, dataModel.circleUnit.length(), testBounds2);
						canvas.drawText(dataModel.circleUnit, (i+1)* columnWidth+columnOffset - testBounds2.width()/2, getHeight()*0.985f, smalleTextPaint);
					}
				}

			}
	}

	private void drawPlaceholder(Canvas canvas) {
	}

	// 绘制区域带
	protected void drawZoneBands(Canvas canvas) {
		if(dataModel.bodyHeight > 0){
			// BMI 分界值
			float BMI_min =  18.5f;

			float BMI_normal = 24;

			float BMI_over = 27;

			float  BMI_fat = 30;

			float bodyH = dataModel.bodyHeight / 100;
			float bodyH_sq =  bodyH * dataModel.bodyHeight / 100.0001f;
			//公式BMI = 体重 / 身高的平方

			float y_1 = getHeight() - (BMI_min * bodyH_sq - dataModel.unitStartFrom) / dataModel.unitIncremental * rowHeight - bottomPadding;
			float y_2 = getHeight() - (BMI_normal * bodyH_sq - dataModel.unitStartFrom) / dataModel.unitIncremental * rowHeight - bottomPadding;
			float y_3 = getHeight() - (BMI_over * bodyH_sq - dataModel.unitStartFrom) / dataModel.unitIncremental * rowHeight - bottomPadding;
			float y_4 = getHeight() - (BMI_fat * bodyH_sq - dataModel.unitStartFrom) / dataModel.unitIncremental * rowHeight - bottomPadding;
			// Each boundary below the view goes to the baseline, one above the top goes five rows
			// down, and one below the baseline is raised to it.
			if (y_1 >= getHeight()) {
				y_1 = getHeight() - bottomPadding;
			}
			if (y_1 < 0) {
				y_1 = rowHeight * 5;
			} else if (y_1 > getHeight() - bottomPadding) {
				y_1 = getHeight() - bottomPadding;
			}

			if (y_2 >= getHeight()) {
				y_2 = getHeight() - bottomPadding;
			}
			if (y_2 < 0) {
				y_2 = rowHeight * 5;
			} else if (y_2 > getHeight() - bottomPadding) {
				y_2 = getHeight() - bottomPadding;
			}

			if (y_3 >= getHeight()) {
				y_3 = getHeight() - bottomPadding;
			}
			if (y_3 < 0) {
				y_3 = rowHeight * 5;
			} else if (y_3 > getHeight() - bottomPadding) {
				y_3 = getHeight() - bottomPadding;
			}

			if (y_4 >= getHeight()) {
				y_4 = getHeight() - bottomPadding;
			}
			if (y_4 < 0) {
				y_4 = rowHeight * 5;
			} else if (y_4 > getHeight() - bottomPadding) {
				y_4 = getHeight() - bottomPadding;
			}


			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);

			// Red covers 30 down to 27, blue 27 to 24, green 24 to 18.5 and gray 18.5 to the view
			// bottom; a band is skipped when its upper edge's y lies below its lower edge's.
			if (!(y_4 > y_3)) {
				paint.setColor(redColor);
		            canvas.drawRect(-columnWidth*6, y_4 , (dataModel.values.length + paddingColumns) * columnWidth, y_3, paint);
			}

			if (!(y_3 > y_2)) {
				paint.setColor(blueColor);
		            canvas.drawRect(-columnWidth*6, y_3, (dataModel.values.length + paddingColumns) * columnWidth, y_2, paint);
			}

			if (!(y_2 > y_1)) {
				paint.setColor(greenColor);
		            canvas.drawRect(-columnWidth*6, y_2, (dataModel.values.length + paddingColumns) * columnWidth, y_1, paint);
			}

			if (!(y_1 > this.getHeight())) {
				paint.setColor(grayColor);
		            canvas.drawRect(-columnWidth*6, y_1, (dataModel.values.length + paddingColumns) * columnWidth, this.getHeight(), paint);
			}

		}

	}

	/**
	 * 沿基线按经期类型分段绘制横线
	 * @param canvas
	 */
	protected void drawPeriodSegments(Canvas canvas) {
		// baselinePaths[i] runs along the baseline from point i to point i+1; columnWidth*2 equals
		// xPositions[0], and the last path has no lineTo, so it draws nothing.
		if(baselinePaths==null) {
			baselinePaths = new Path[dataModel.getSize()];

			//画下面的横线
			for (int i = 0; i < dataModel.getSize(); i++) {
				//绘制下面的线段
				Path mPath1 = new Path();
				if (i == 0) {
					mPath1.moveTo(columnWidth * 2, baselineY);
				} else {
					mPath1.moveTo(xPositions[i], baselineY);
				}
				if (i < dataModel.getSize() - 1) {
					mPath1.lineTo(xPositions[i + 1], baselineY);
				}
				baselinePaths[i] = mPath1;
			}
		}
		for (int i = 0; i < baselinePaths.length; i++) {
			if(i>=firstVisibleIndex-2 && i<=firstVisibleIndex+7){
				//不同的类型画不同的颜色
				if(dataModel.peroid_types[i]==2){
					periodPaint.setColor(SkinManager.getInstance().getColor(R.color.red_a));
				}else if(dataModel.peroid_types[i]==0 || dataModel.peroid_types[i]==4){
					periodPaint.setColor(SkinManager.getInstance().getColor(R.color.colour_g));
				}else if(dataModel.peroid_types[i]==1 || dataModel.peroid_types[i]==3){
					periodPaint.setColor(SkinManager.getInstance().getColor(R.color.colour_h));
				}else{
					periodPaint.setColor(SkinManager.getInstance().getColor(R.color.white_a));
				}
				canvas.drawPath(baselinePaths[i], periodPaint);
			}

		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if(dataModel==null){return;}
		try {
		Logger2.debug(TAG,"------>onDraw");
		this.computePositions();

		canvas.drawColor(SkinManager.getInstance().getColor(backgroundColorRes));

		{
		    this.drawGrid(canvas);
			// dataType 2 gets BMI bands, dataType 3 gets neither bands nor period segments but a
			// fixed valueUnit label, and any other type gets period segments.
			if (dataModel.dataType == 2) {
				drawZoneBands(canvas);
			} else if(dataModel.dataType == 3){
				valueUnit = "孕期体重";
			} else {
				drawPeriodSegments(canvas);
			}
		      
			 drawLines(canvas);
		     this.drawPoints(canvas);
		        this.drawLabels(canvas);
		      this.drawAxisLabels(canvas);
			 this.drawIndicator(canvas);
		}

		this.drawPlaceholder(canvas);
			// Updated after drawing, so the visible window applies from the next frame: scrollX
			// 300 with 60px columns gives 5, drawing indices 3 to 12.
			firstVisibleIndex = getScrollX() / columnWidth; //得到当前滑动到的第一个可视位置
		}catch (Exception e){
			e.printStackTrace();
		}


	}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}


	/**
	 * 对外设置当前高亮的点的位置
	 * @param index
	 */
	public void setHighlightIndex(int index) {
		highlightIndex = index;
	}

	private boolean supportsFillDrawables() {
		return true;
	}

	protected void fillPath(Canvas canvas, Path path) {
		int fillColor = Color.rgb(255, 241, 46); // 折线与X轴围成的区域的颜色
		int fillAlpha = (int) (255 * 1);
		fillPathWithColor(canvas, path, fillColor, fillAlpha);
	}

	protected void fillPathWithColor(Canvas canvas, Path path, int fillColor, int fillAlpha) {
		// Puts fillAlpha in the top byte over the RGB of fillColor: 255 and rgb(255, 241, 46) give
		// 0xFFFFF12E.
		int color = (fillAlpha << 24) | (fillColor & 0x00FFFFFF);
		if(supportsFillDrawables()){
			int save = canvas.save();
			canvas.clipPath(path);
			canvas.drawColor(color);
			canvas.restoreToCount(save);
		}
	}


	/**
	 * The drawable's bounds run from the origin to (lastX, baselineY), so the gradient spans the
	 * data horizontally and ends at the baseline, while the clip restricts it to the inside of
	 * path; restoreToCount removes the clip again.
	 */
	protected void clipDrawable(Canvas canvas, Path path, Drawable drawable) {
		if(supportsFillDrawables()){
			int save = canvas.save();
			canvas.clipPath(path);
			drawable.setBounds(0, 0, (int) lastX, (int)this.baselineY);
			drawable.draw(canvas);
			canvas.restoreToCount(save);
		} else {
			throw new RuntimeException("Fill-drawables not (yet) supported below API level 18, ");
		}
	}

	/**
	 * Receives the indicator's value on every draw.
	 */
	public interface ValueListener {
		void onValueChanged(float value);
	}

	public interface TapListener {
		void onTap();
	}

	/**
	 * Receives the index of the point to the left of the centre, or 0 at the start.
	 */
	public interface PointClickListener {
		void onPointClick(int arrIndex);
	}

}
