/*
 * Pages a wide calendar content strip horizontally, one screen-width page at a time, and also
 * scrolls it vertically within a set range. Touch moves in onTouchEvent drag the content by the
 * finger's x delta. On release, scrollToAdjacentPage picks the next, previous or current page and
 * starts the horizontal animator, which computeScroll steps frame by frame alongside a separate
 * vertical Scroller. Callers must set the x and y ranges first, since drags and page moves outside
 * them are refused. PreloadListener hears of every page decision, and after a delay whether the
 * idle strip rests at either end.
 */
package com.velnenex.calendar.view.calendar;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.oblatia.framework.ui.views.DeviceIdProvider;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.Logger2;

public class CalendarContentScrollerView extends LinearLayout {
	private final String logTag = "CalendarContentScrollerView";

	private int minScrollY; // 最小滚屏像素(滚动条到顶部)
	private int maxScrollY; // 最大滚动像素(滚动条到底部)
	private int minScrollX; // 最小滚屏像素(滚动条到左部)
	private int maxScrollX; // 最大滚动像素(滚动条到又部)

	/**
	 * Width of one page in pixels; both constructors replace the default with the screen width, so
	 * page n starts at scrollX = n * pageWidth, e.g. page 3 at 2160 on a 720-pixel screen.
	 */
	private int pageWidth = 720;
	/**
	 * Drives the animated horizontal page snaps through startScroll; computeScroll applies its
	 * positions each frame.
	 */
	private DeviceIdProvider horizontalScroller; // 横向的Scroller
	private Scroller verticalScroller; // 纵向的scroller
	private boolean scrollIdle = false;
	private int downX = 0;
	private boolean pagingEnabled = true;
	/**
	 * Index of the page the content rests on or is animating toward; set by selectPage, moveToPage
	 * and scrollToAdjacentPage, but free drags do not change it.
	 */
	private int currentPage = 0;
	/**
	 * Finger movement on the most recent MOVE only, not the total since DOWN; ACTION_UP reads its
	 * sign to choose the snap direction.
	 */
	private int deltaX = 0;
	private int deltaY = 0;
	private int lastX = 0;
	private int lastY = 0;
	private ScrollView scrollView;
	private PreloadListener preloadListener;

	public CalendarContentScrollerView(Context context) {
		super(context);
		verticalScroller = new Scroller(context);
		horizontalScroller = new DeviceIdProvider(context,
				new AccelerateInterpolator());
		// A 250 ms duration keeps page snaps short, and the interpolator speeds the motion up
		// toward its end.
		horizontalScroller.setScrollDuration(250);
		pageWidth = DeviceUtils.getScreenWidth(context);
	}

	public CalendarContentScrollerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		verticalScroller = new Scroller(context);
		horizontalScroller = new DeviceIdProvider(context,
				new AccelerateInterpolator());
		horizontalScroller.setScrollDuration(250);
		pageWidth = DeviceUtils.getScreenWidth(context);
	}

	/**
	 * 动画是否停止了
	 * 
	 * @return true:停止
	 */
	public boolean isScrollFinished() {
		// True only when neither the horizontal nor the vertical animation is running.
		return horizontalScroller.isFinished()
				&& verticalScroller.isFinished();
	}

	/**
	 * 获取当前的内容网格是否在Y轴的最顶部
	 * 
	 */
	public boolean isAtTop() {
		// Compares against 0, not against minScrollY.
		return getScrollY() == 0;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			Logger2.log("dispatchTouchEvent  ACTION_DOWN getScrollX():" + getScrollX());
			break;
		case MotionEvent.ACTION_MOVE:
			Logger2.log("dispatchTouchEvent ACTION_MOVE getScrollX():" + getScrollX());
			break;
		case MotionEvent.ACTION_UP:
			Logger2.log("dispatchTouchEvent  ACTION_UP getScrollX():" + getScrollX());
			break;
		default:
			break;
 		}
		
		return super.dispatchTouchEvent(ev);
	}
	public void setScrollView(ScrollView scrollView) {
		this.scrollView = scrollView;
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) ev.getRawX();
			Logger2.log("onInterceptTouchEvent  ACTION_DOWN getScrollX():" + getScrollX());
			// Stopping a running page animation on DOWN lets a new drag start from where the
			// content is now, and the deltas are reset so the first MOVE measures from this touch.
			if (horizontalScroller != null && !horizontalScroller.isFinished()){
				horizontalScroller.abortAnimation();
			}
			lastX = (int) ev.getRawX();
			lastY = (int) ev.getRawY();
			deltaX = 0;
			deltaY = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		case MotionEvent.ACTION_UP:
			Logger2.log("onInterceptTouchEvent  ACTION_UP getScrollX():" + getScrollX());
			break;
 		}
		// The view makes no intercept decision of its own here; the result is whatever
		// LinearLayout returns.
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * 按照给定的dy滚动
	 * 
	 * @param dy
	 *            需要滚动的纵坐标
	 */
	public void scrollVerticallyBy(int dy) {
		int scrollY = getScrollY() + dy;
		Logger2.log("-->getScrollY:" + getScrollY() + "-->deltaY:" + dy + "─>scrollY:" + scrollY + "-->mMinScrollY:" + minScrollY + "-->mMaxScrollY:" + maxScrollY);
		// A step that would leave [minScrollY, maxScrollY] is dropped entirely rather than
		// clamped: with range 0..300 at scrollY 290, dy 20 gives 310 and nothing moves.
		if (scrollY >= minScrollY && scrollY <= maxScrollY) {
			scrollBy(0, dy); // Y轴方向滚动dy个坐标系
		}
	}

	/**
	 * 按照给定的dy滚动到底部或顶部
	 * @param scrollToDest true:到底部
	 */
	public void smoothScrollToEdge(boolean scrollToDest) {
		// false animates to minScrollY, true to maxScrollY, both on the vertical Scroller;
		// invalidate leads to computeScroll stepping it.
		if (!scrollToDest) {
			int dy = minScrollY - getScrollY();
			verticalScroller.startScroll(getScrollX(), getScrollY(), 0, dy);
			invalidate();
		}else{
			int dy = maxScrollY - getScrollY();
			verticalScroller.startScroll(getScrollX(), getScrollY(), 0, dy);
			invalidate();
		}
	}
	
	/**
	 * 设置上下滚动的范围.
	 */
	public void setScrollYRange(int maxScrollY, int minScrollY) {
		this.maxScrollY = maxScrollY;
		this.minScrollY = minScrollY;
	}

	/**
	 * 设置左右滚动的范围.
	 */
	public void setScrollRangeX(int minScrollX,int maxScrollX) {
		this.minScrollX = minScrollX;
		this.maxScrollX = maxScrollX;
		Logger2.log("-->setScrollRangeX minScrollX:" + this.minScrollX + "-->mMaxScrollX:" + this.maxScrollX + "-->scrollRange:" + (maxScrollX - minScrollX));
	}

	/**
	 * 设置是否可以滚动到并停止到页面的边界
	 * 
	 * @param enabled
	 *            true:可以滚动到边界
	 */
	public void setPagingEnabled(boolean enabled) {
		pagingEnabled = enabled;
	}

	/**
	 * 页面跳转
	 * 
	 * @param page
	 *            要滚动到页面的序号（从0开始），小于0时忽略
	 * @param bounce
	 *            true：滚动动画，false：没有滚动动画
	 */
	public void selectPage(int page, boolean bounce) {
		try {
			if (page >= 0) {
				currentPage = page;
				if (bounce) {
					// Animates from the current scrollX to the page's left edge: with pageWidth
					// 720, page 2 from scrollX 1000 gives dx 440.
					int dx = (page * pageWidth) - getScrollX();
					horizontalScroller.startScroll(getScrollX(), getScrollY(),
							dx, 0);
					invalidate();
				} else {
					scrollTo(page * pageWidth, getScrollY());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as selectPage but without the page >= 0 check, so a negative page is stored in
	 * currentPage and scrolls to a negative x.
	 */
	public void moveToPage(int page, boolean bounce) {
		try {
			currentPage = page;
			if (bounce) {
				int dx = (page * pageWidth) - getScrollX();
				horizontalScroller.startScroll(getScrollX(), getScrollY(), dx,
						0);
				invalidate();
			} else {
				scrollTo(page * pageWidth, getScrollY());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取当前滚动屏幕的序号
	 */
	public int getCurrentPage() {
		return currentPage;
	}

	@Override
	public void computeScroll() {
		// While the horizontal animation runs, each frame copies its position and requests another
		// frame.
		if (horizontalScroller.computeScrollOffset()) {
			scrollIdle = false;
			scrollTo(horizontalScroller.getCurrX(), horizontalScroller.getCurrY());
			postInvalidate();
		} else {
			// Once it has ended, every call posts a check 500 ms later; if scrollX then equals
			// exactly minScrollX or maxScrollX, the listener is asked to preload that end, and a
			// position in between matches neither.
			scrollIdle = true;
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (preloadListener != null) {
						if (getScrollX() == minScrollX) {
							Logger2.log("prelaod first");
							preloadListener.onPreloadFirst();
						} else if (getScrollX() == maxScrollX) {
							Logger2.log("preload end");
							preloadListener.onPreloadEnd();
						}
					}
				}
			}, 500);
		}
		// The vertical step is applied after the horizontal one, so its x and y are written last
		// when both run in the same frame.
		if (verticalScroller.computeScrollOffset()) {
			scrollTo(verticalScroller.getCurrX(), verticalScroller.getCurrY());
			postInvalidate();
		}
		
		super.computeScroll();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				if (horizontalScroller != null && !horizontalScroller.isFinished()){
					horizontalScroller.abortAnimation();
				}
				
				lastX = (int) ev.getRawX();
				lastY = (int) ev.getRawY();
				deltaX = 0;
				deltaY = 0;
				Logger2.log("------->onTouchEvent ACTION_DOWN->y:" + lastY);
				break;
			}
			case MotionEvent.ACTION_UP: {
				lastY = 0;
				lastX = 0;
				int chaX = deltaX;
				int remainder = getScrollX() % pageWidth;
				Logger2.log("------->onTouchEvent ACTION_UP chaX:" + chaX + "" + remainder + "->getScrollX:" + getScrollX());
				// A snap runs when the last MOVE had any x movement or the content rests between
				// page edges; only a still finger on an exact page edge leaves it in place.
				if ((chaX != 0) || (getScrollX() % pageWidth != 0)) {
					// A leftward or zero last move (deltaX <= 0) heads for the next page, a
					// rightward one for the previous page.
					boolean bScrollToLeft = chaX <= 0 ? true:false;
					scrollToAdjacentPage(bScrollToLeft);
				}
				deltaX = 0;
				deltaY = 0;
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				int currentPosition = (int) ev.getRawX();
				// Deltas are measured against the previous MOVE's raw screen coordinates, not the
				// DOWN position.
				deltaX = currentPosition - lastX;
				int currentPositionY = (int)ev.getRawY();
				deltaY = currentPositionY - lastY;
				// Content moves opposite to the finger: dragging right by 30 from scrollX 1440
				// targets 1410.
				int  scrollFinalX = getScrollX() - deltaX;
				
				Logger2.log("------->onTouchEvent ACTION_MOVE chaX:" + deltaX + "" + deltaY + "-->getScrollX():" + getScrollX() + "-->scrollFinalX:" + scrollFinalX + "-->mMinScrollX:" + minScrollX + "-->mMaxScrollX:" + maxScrollX + "-->mCurrentPostion:" + currentPage);
				// Drags past minScrollX or maxScrollX are dropped, not clamped, but lastX and
				// lastY still advance below.
				if (scrollFinalX >= minScrollX && scrollFinalX <= maxScrollX) {
					scrollBy(-deltaX, 0); // X轴方向滚动dx个坐标系
				}
				lastY = currentPositionY;
				lastX = currentPosition;
				break;
			}	
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return super.onTouchEvent(ev);
	}

	public void scrollToAdjacentPage(boolean bScrollToLeft) {
		if (bScrollToLeft) {// 向右边移动
			// Target is the page after currentPage; with pageWidth 720, currentPage 2 and scrollX
			// 1500, an in-range 2160 gives dx 660 and currentPage becomes 3, otherwise dx -60
			// snaps back to 1440.
			int scrollFinalX = (currentPage + 1) * pageWidth;
			if (scrollFinalX >= minScrollX && scrollFinalX <= maxScrollX) {
				int dx = ((currentPage + 1) * pageWidth) - getScrollX();
				horizontalScroller.startScroll(getScrollX(), getScrollY(), dx, 0);
				invalidate();
				// currentPage advances as soon as the animation starts, not when it ends.
				currentPage++;
			} else {
				int dx = (currentPage) * pageWidth - getScrollX();
				horizontalScroller.startScroll(getScrollX(), getScrollY(), dx, 0);
				invalidate();
				Logger2.log("-->scrollToDesnaption  bScrollToRight intercept scrollFinalX:" + scrollFinalX + "mCurrentPostion:" + currentPage + "-->mMinScrollX:" + minScrollX + "-->mMaxScrollX:" + maxScrollX);
			}
		}else{
			// Mirror case: aim at the previous page, or animate back to the current page's edge
			// when the previous one lies outside the x range.
			int scrollFinalX = (currentPage - 1) * pageWidth;
			int remainder = getScrollX() % pageWidth;
			if (scrollFinalX >= minScrollX && scrollFinalX <= maxScrollX) {
				int dx = (currentPage - 1) * pageWidth - getScrollX();
				horizontalScroller.startScroll(getScrollX(), getScrollY(), dx,
						0);
				invalidate();
				currentPage--;
			} else {
				int dx = (currentPage) * pageWidth - getScrollX();
				horizontalScroller.startScroll(getScrollX(), getScrollY(), dx,
						0);
				invalidate();
				Logger2.log("-->scrollToDesnaption  bScrollToLeft intercept scrollFinalX:" + scrollFinalX + "-->mCurrentPostion:" + currentPage + "-->mMinScrollX:" + minScrollX + "-->mMaxScrollX:" + maxScrollX);
			}
		}
		// onPageChanged fires on every call, including when the content only snaps back to the
		// same page.
		if (preloadListener != null) {
			preloadListener.onPageChanged();
		}
		Logger2.log("------->scrollToDesnaption mCurrentPostion:" + currentPage + "-->bScrollToLeft:" + bScrollToLeft);
	}
	public void setPreloadListener(PreloadListener preloadListener) {
		this.preloadListener = preloadListener;
	}

	/**
	 * The two preload callbacks come from the delayed check in computeScroll, and onPageChanged
	 * comes from scrollToAdjacentPage.
	 */
	public interface PreloadListener {
		/**
		 * 滚动到第一页
		 */
		public void onPreloadFirst();
		/**
		 * 滚动到最后一页
		 */
		public void onPreloadEnd();
		/**
		 * 页面切换
		 */
		public void onPageChanged();
	}
	
}
