/*
 * Slides a calendar panel vertically between two edge offsets, minScrollY and maxScrollY, and
 * passes the gesture to and from an inner ScrollView. onInterceptTouchEvent takes a drag once it
 * passes 6 pixels while the panel is at an edge or animating. onTouchEvent then follows the finger
 * within the range and, on release, snaps to one edge through scrollToEdge, whose Scroller
 * computeScroll steps. At the top, an upward push with the inner list at its start sets
 * childTouching, and dispatchTouchEvent forwards later moves to that list. setScrollView must
 * supply a CalendarScrollView before touches arrive.
 */
package com.velnenex.calendar.view.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.oblatia.framework.statistics.UmengAnalytics;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.calendar.R;

public class CalendarPanelScrollerView extends RelativeLayout {
	private final String logTag = "CalendarPanelScrollerView";
	
	private int minScrollY = -600; // 最小滚屏像素(滚动到底部)
	private int maxScrollY = -60; // 最大滚动像素(滚动到顶部)
	private int lastTouchY = 0; // 上次手指触摸的y轴位置坐标
	private int downY = 0;
	/**
	 * Pixels of vertical travel from the DOWN point before the panel takes over a gesture.
	 */
	private static final int DRAG_THRESHOLD = 6;
	private int deltaY = 0; 
	private Scroller scroller; // 计算滚动位置的对象
	private ScrollView scrollView;
	/**
	 * 上下滚动监听
	 */
	private ScrollListener listener;

	/**
	 * 标识事件被子View消费
	 */
	private boolean childTouching;

	/**
	 * 滚动到顶部或者底部的监听
	 */
	public interface ScrollListener {
		/**
		 * 滚动到顶部的监听
		 * 
		 * @param direct
		 *            true：到了顶部，false：到了底部
		 */
		public void onScrollToEdge(boolean direct);

		/**
		 * 滚动的时候回调
		 * 
		 * @param dy 滚动的距离， 0标识没有滚动，（-）数字是向上滚动，（+）数字是向下滚动
		 */
		public void onScrolled(int dy);
	}

	public CalendarPanelScrollerView(Context context) {
		super(context);
		scroller = new Scroller(context);
	}

	public CalendarPanelScrollerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	/**
	 * 获取当前的内容网格是否在Y轴的最底部
	 */
	public boolean isAtBottom() {
		// Compares the Scroller's final target, not the current scrollY, so this is true as soon
		// as an animation toward the bottom edge starts; isAtTop works the same way for the top
		// edge.
		return scroller.getFinalY() == minScrollY;
	}

	/**
	 * 获取当前的内容网格是否在Y轴的最顶部
	 */
	public boolean isAtTop() {
		return scroller.getFinalY() == maxScrollY;
	}

	public void setScrollView(ScrollView scrollView) {
		this.scrollView = scrollView;
	}

	/**
	 * 设置上下滚动的范围.
	 * 
	 * @param smooth true：同时平滑滚动到minScrollY
	 */
	public void setScrollRange(int minScrollY, int maxScrollY, boolean smooth) {
		this.minScrollY = minScrollY;
		this.maxScrollY = maxScrollY;
		if (smooth) {
			// The smooth option always animates to the new minScrollY.
			int dy = this.minScrollY - getScrollY();
			scroller.startScroll(getScrollX(), getScrollY(), 0, dy);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			Logger2.log(logTag, "computeScroll: " + scroller.getCurrY());
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	/**
	 * 按照给定的dy滚动到底部或顶部
	 * 
	 * @param bScrollToTop true：滚到顶部，false:滚到底部
	 */
	public void scrollToEdge(boolean bScrollToTop) {
		if (!bScrollToTop) {
			int dy = minScrollY - getScrollY();
			Logger2.log(logTag,"------->scrollToDesnaption bScrollToBottom:" + dy);
			scroller.startScroll(getScrollX(), getScrollY(), 0, dy);
			invalidate();

			// The listener hears only when the panel has to move; a call at that edge gives dy 0,
			// starts an empty animation and reports nothing.
			if (listener != null && dy != 0) {
				listener.onScrollToEdge(false);
			}
		} else {
			int dy = maxScrollY - getScrollY();
			Logger2.log(logTag,"------->scrollToDesnaption bScrollToTop:" + dy);
			scroller.startScroll(getScrollX(), getScrollY(), 0, dy);
			invalidate();

			if (listener != null && dy != 0) {
				listener.onScrollToEdge(true);
			}
		}
	}

	public void setListener(ScrollListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Logger2.log(logTag, "onInterceptTouchEvent ACTION_DOWN");
			downY = (int) ev.getRawY();
			
			break;
		case MotionEvent.ACTION_MOVE:
			// First case: the last target was the bottom edge and the finger has moved past the
			// threshold in either direction.
			if (isAtBottom() && Math.abs(ev.getRawY() - downY) > DRAG_THRESHOLD
					&& scrollView
					.getVisibility() == View.VISIBLE) {
				// Returning true sends the rest of this gesture to this view's onTouchEvent, which
				// never saw the DOWN and so measures from downY.
				Logger2.log(logTag, "onInterceptTouchEvent 1");
				return true;
			} else if (!scroller.isFinished()
					&& Math.abs(ev.getRawY() - downY) > DRAG_THRESHOLD
					&& scrollView.getVisibility() == View.VISIBLE) {
				// Second case: a snap animation is still running, so a new drag takes the panel
				// over mid-animation.
				Logger2.log(logTag, "onInterceptTouchEvent 2");
				return true;
			} else if (isAtTop()
					&& Math.abs(ev.getRawY() - downY) > DRAG_THRESHOLD && ev
						.getRawY() > downY/* 手指往下拉 */
					&& scrollView.getScrollY() == 0
					&& scrollView.getVisibility() == View.VISIBLE) {// 从顶部滚到下部的位移
				// 部分，交由本控件的onTouchEvent()来处理。
				Logger2.log(logTag, "onInterceptTouchEvent 3");
				// Third case: at the top, finger pulling down and the inner list at its start, so
				// the pull moves the panel instead of the list.
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		case MotionEvent.ACTION_UP:
			// Release clears the inner list's intercept flag; the cast requires scrollView to be a
			// CalendarScrollView.
			Logger2.log(logTag, "onInterceptTouchEvent ACTION_UP");
			((CalendarScrollView)scrollView).resetIntercept();
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Logger2.log(logTag, "dispatchTouchEvent ACTION_DOWN");
			break;

		case MotionEvent.ACTION_MOVE:
			if (childTouching) {
				Logger2.log(logTag, "dispatchTouchEvent ACTION_MOVE child");
				// While childTouching is set, moves skip this view's own intercept and touch
				// handling and go straight to the child with id scrollView.
				return findViewById(R.id.scrollView).dispatchTouchEvent(ev);
			} else {
				Logger2.log(logTag, "dispatchTouchEvent ACTION_MOVE parent");
			}
			break;
		case MotionEvent.ACTION_UP:
			Logger2.log(logTag, "dispatchTouchEvent ACTION_UP");
			// Release ends the hand-off, so the next gesture starts with the panel handling moves.
			childTouching = false;
			((CalendarScrollView)scrollView).resetIntercept();
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_CANCEL: {
				break;
			}
			case MotionEvent.ACTION_DOWN: {
				lastTouchY = (int) ev.getRawY();
				if (scroller != null && !scroller.isFinished()) {
					scroller.abortAnimation();
				}
				Logger2.log(logTag,"onTouchEvent ACTION_DOWN: " + lastTouchY);
				deltaY = 0;
				break;
			}
			case MotionEvent.ACTION_UP: {
				UmengAnalytics.recordEvent(getContext(), "");
				Logger2.log(logTag,"onTouchEvent ACTION_UP");
				lastTouchY = 0;
				// Direction comes from the last move only: finger moving up or still (deltaY <= 0)
				// snaps to the top edge, finger moving down to the bottom.
				scrollToEdge(deltaY <= 0 ? true : false);
				deltaY = 0;
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				Logger2.log(logTag,"onTouchEvent ACTION_MOVE: " + "\ngetScrollY(): " + getScrollY() + "\nMath.abs(getScrollY() - mMaxScrollY: " + Math.abs(getScrollY() - maxScrollY) + "\nev.getRawY() < mLastY: " + (ev.getRawY() < downY ? true : false) + "\nmScrollView.getScrollY(): "+scrollView.getScrollY());
				// Within 3 pixels of the top edge, with the finger above its DOWN point and the
				// inner list at its start, the following moves are handed to the list through
				// dispatchTouchEvent.
				if (Math.abs(getScrollY() - maxScrollY) <= (3) && ev.getRawY() < downY/*手指往上拉*/ && scrollView.getScrollY() == 0 && scrollView.getVisibility() == View.VISIBLE) {
					childTouching = true;
				} else {
					childTouching = false;
				}
				
				int currentPositionY = (int) ev.getRawY();
				if (lastTouchY == 0) {// 如果是从子View交接事件过来的，需要把mLastY值重置为DownY，才能有平滑过渡效果。
					lastTouchY = downY;
				}
				deltaY = currentPositionY - lastTouchY;
				// Example: downY 400, first intercepted move at 410 gives deltaY 10 and
				// scrollFinalY = scrollY - 10; the step applies only if that stays within
				// [minScrollY, maxScrollY] and is otherwise dropped without clamping.
				int scrollFinalY = getScrollY() - deltaY;
				if (scrollFinalY >= minScrollY && scrollFinalY <= maxScrollY) {
					scrollBy(0, -deltaY); // Y轴方向滚动dy个坐标系
					if (listener != null) {
						listener.onScrolled(-deltaY);
					}
				}
				lastTouchY = currentPositionY;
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
	
}
