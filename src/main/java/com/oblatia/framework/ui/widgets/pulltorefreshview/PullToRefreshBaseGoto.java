/*
 * Pull-to-refresh container: an abstract vertical LinearLayout that stacks a subclass-built
 * content view between optional header and footer loading layouts, which negative padding hides.
 * onInterceptTouchEvent watches for a vertical drag past the touch slop while the content is at an
 * allowed edge. Once it sets isBeingDragged, later events go to onTouchEvent, which scrolls the
 * whole container by half the finger travel through updateHeaderPosition. updateHeaderPosition
 * flips state between RESET and PULLING as the scroll crosses loadingHeight. Releasing while
 * PULLING with a release listener calls startRefreshing, which scrolls the loading layout into
 * view and records refreshStartTime. resetAfterMinimumDuration or resetState later puts the
 * layouts back and animates the scroll to 0 through SmoothScrollRunnable.
 */
package com.oblatia.framework.ui.widgets.pulltorefreshview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.oblatia.framework.ui.R;
import com.oblatia.sdk.core.Logger2;

public abstract  class PullToRefreshBaseGoto<T extends View> extends LinearLayout
{
	/**
	 * Finger travel is divided by this to get the container scroll, so a 300 px pull moves the
	 * view 150 px.
	 */
	static final float DRAG_FACTOR = 2.0f;

	/**
	 * 动作：重置
	 */
	static final int STATE_RESET = 0;

	/**
	 * 显示：下拉刷新文案
	 */
	static final int STATE_PULLING = 1;

	/**
	 * 显示：准备刷新文案
	 */
	static final int STATE_REFRESHING = 2;

	/**
	 * 显示：准备手动刷新文案
	 */
	static final int STATE_MANUAL_REFRESHING = 3;

	/**
	 * 动作：向下滑动
	 */
	public static final int MODE_PULL_FROM_START = 0x1;

	/**
	 * 动作：向上滑动到底部
	 */
	public static final int MODE_PULL_FROM_END = 0x2;

	/**
	 * 动作：上下滑动
	 */
	public static final int MODE_BOTH = 0x3;
	private static final String TAG = "PullToRefreshBaseGoto";
	private boolean isBeingDragged = false;
	/**
	 * updateHeaderPosition moves this from RESET to PULLING when the pull passes loadingHeight and
	 * back again when it falls below. startRefreshing sets REFRESHING, setRefreshing overwrites
	 * that with MANUAL_REFRESHING, and resetState returns it to RESET.
	 */
	private int state = STATE_RESET;
	private int mode = MODE_PULL_FROM_START;

	public PullToRefreshBaseGoto(final Context context)
	{
		super(context);
		initView(context, null);
	}

	public PullToRefreshBaseGoto(Context context, final int mode)
	{
		super(context);
		this.mode = mode;
		initView(context, null);
	}

	public PullToRefreshBaseGoto(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		initView(context, attrs);
	}

	/**
	 * 创建下拉刷新view
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isTop();

	protected abstract int getType();

	protected abstract int getVisibleCount();

	protected abstract int getFirstVisibleItem();

	/**
	 * 是否下拉到顶部
	 */
	protected abstract boolean isReadyForPullStart();

	/**
	 * 是否下拉到底部
	 */
	protected abstract boolean isReadyForPullEnd();

	public void resetHeaders()
	{
		if (headerLayout != null)
		{
			this.headerLayout.resetLayout();
		}
	}

	public final T getContentView()
	{
		return content;
	}

	public final T getRefreshableView()
	{
		return content;
	}

	public final boolean isTouchEnabled()
	{
		return touchEnabled;
	}

	public final boolean isPullEnabled()
	{
		return pullEnabled;
	}

	public final boolean isRefreshing()
	{
		return state == STATE_REFRESHING || state == STATE_MANUAL_REFRESHING;
	}

	public final void setPullEnabled(boolean pullEnabled)
	{
		this.pullEnabled = pullEnabled;
	}

	/**
	 * Keeps the refreshing indicator up for a minimum time, measured from refreshStartTime. A
	 * PullLoadingLayout header stays up for at least 1000 ms in total. Otherwise a refresh younger
	 * than 500 ms waits a further full 500 ms, and an older one resets at once. Example: a
	 * PullLoadingLayout header 300 ms into a refresh is reset 700 ms later.
	 */
	public final void resetAfterMinimumDuration()
	{
		long passedInMilliseconds = System.currentTimeMillis() - refreshStartTime;
		if (headerLayout instanceof PullLoadingLayout && passedInMilliseconds < 1000)
		{
			// Handler() binds to the calling thread's Looper, so this must be called on a thread
			// that has one.
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					// State is checked again when the delayed task runs, because another path may
					// already have reset it.
					if (state != STATE_RESET)
					{
						resetState();
					}
				}
			}, 1000 - passedInMilliseconds);
		}
		else if (passedInMilliseconds < 500)
		{
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if (state != STATE_RESET)
					{
						resetState();
					}
				}
			}, 500);
		}
		else if (state != STATE_RESET)
		{
			resetState();
		}
	}

	public final void setOnReleaseListener(OnReleaseListener releaseListener)
	{
		this.releaseListener = releaseListener;
	}

	public final void setTouchEnabled(boolean touchEnabled)
	{
		this.touchEnabled = touchEnabled;
	}

	/**
	 * 设置加载文案
	 */
	public void setRefreshingLabel(String refreshingLabel)
	{
		if (headerLayout != null)
		{
			headerLayout.setRefreshingLabel(refreshingLabel);
		}
		if (footerLayout != null)
		{
			footerLayout.setRefreshingLabel(refreshingLabel);
		}
	}

	/**
	 * 下拉加载文案
	 */
	public void setPullLabel(String pullLabel)
	{
		if (headerLayout != null)
		{
			headerLayout.setPullLabel(pullLabel);
		}
		if (footerLayout != null)
		{
			footerLayout.setPullLabel(pullLabel);
		}
	}

	/**
	 * 设置释放加载文案
	 */
	public void setReleaseLabel(String releaseLabel)
	{
		if (headerLayout != null)
		{
			headerLayout.setReleaseLabel(releaseLabel);
		}
		if (footerLayout != null)
		{
			footerLayout.setReleaseLabel(releaseLabel);
		}
	}

	public final void refresh()
	{
		setRefreshing(true);
	}

	public final void setRefreshing(boolean doScroll)
	{
		// Calls made while already refreshing are ignored. The MANUAL_REFRESHING written after
		// startRefreshing sets the state apart from one started by a release.
		if (!isRefreshing())
		{
			startRefreshing(doScroll);
			state = STATE_MANUAL_REFRESHING;
		}
	}

	public final boolean isPullFromStart()
	{
		// True unless a pull from the end was chosen. This includes the initial 0 that MODE_BOTH
		// has before any drag.
		return pullDirection != MODE_PULL_FROM_END;
	}

	protected void addContentView(Context context, T contentView)
	{
		// Height 0 with weight 1 makes the content fill all the space the header and footer leave.
		addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0, 1));
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event)
	{
		// Returns false when touch is disabled or when a down event has edge flags. While
		// refreshing with pull enabled, every event is consumed so the content cannot move.
		// Exceptions are logged and swallowed.
		boolean handled = false;
		try
		{
			if (!touchEnabled)
			{
				Logger2.log("onTouchEvent return true1");
			}
			else if (isRefreshing() && pullEnabled)
			{
				Logger2.log("onTouchEvent return true2");
				handled = true;
			}
			else if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0)
			{
				Logger2.log("onTouchEvent return false 3");
			}
			else
			{
				switch (event.getAction())
				{
				case MotionEvent.ACTION_MOVE:
					if (isBeingDragged)
					{
						lastY = event.getY();

						// A value of 0 marks the first move of a gesture; that move's raw Y
						// becomes the reference for the direction callback.
						if (firstDestY == 0)
						{
							firstDestY = event.getRawY();
						}
						else
						{
							destY = event.getRawY();
							float destYOffset = destY - firstDestY;
							Logger2.log("------->onTouchEvent ACTION_MOVE  " + "滑动偏移:" + destYOffset + "->mDestY:-->" + destY + "-->mFirstDestY:" + firstDestY);
							// Each gesture fires at most one of onPullUp or onPullDown, once raw Y
							// is more than 10 px from the first move. For example, 500 to 485
							// gives −15 and calls onPullUp. canNotifyDirection is restored on up
							// or cancel.
							if (stateListener != null)
							{
								//往上滑
								if (destYOffset < -10 && canNotifyDirection)
								{
									Logger2.log("------->往上滑");
									stateListener.onPullUp();
									canNotifyDirection = false;
								}
								//往下滑
								if (destYOffset > 10 && canNotifyDirection)
								{
									Logger2.log("------->往下滑:" + lastDelta);
									stateListener.onPullDown();
									canNotifyDirection = false;
								}
							}
						}

						updateHeaderPosition();
						handled = true;
					}
					break;

				case MotionEvent.ACTION_DOWN:
					// The down is claimed only when the content sits at an allowed edge, so that
					// the rest of the gesture keeps arriving here.
					if (isReadyForPull())
					{
						lastY = startY = event.getY();
						Logger2.log("onTouchEvent ACTION_DOWN return true 4");
						handled = true;
					}
					break;

				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:

					// Per-gesture tracking is cleared even when no drag was in progress.
					canNotifyDirection = true;
					lastDelta = 0;
					destY = 0;
					firstDestY = 0;

					if (isBeingDragged)
					{
						isBeingDragged = false;

						// A refresh starts only on a release past loadingHeight (state PULLING)
						// with a release listener set. In every other case, including no listener,
						// the view animates back to 0.
						if (state == STATE_PULLING && releaseListener != null)
						{
							startRefreshing(true);
							releaseListener.onRelease();
						}
						else
						{
							smoothScrollTo(0);
						}
						handled = true;
					}
					break;
				}

			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return handled;
	}

	@Override
	public final boolean onInterceptTouchEvent(final MotionEvent event)
	{
		boolean handled = false;
		try
		{
			if (!touchEnabled)
			{
				Logger2.log("onInterceptTouchEvent false1");
			}
			else if (isRefreshing() && pullEnabled)
			{
				Logger2.log("onInterceptTouchEvent true 2");
				handled = true;
			}
			else
			{

				final int action = event.getAction();

				// Up or cancel ends a drag. After a drag has started, every later non-down event
				// is intercepted and delivered to onTouchEvent.
				if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP)
				{
					isBeingDragged = false;
					Logger2.log("onInterceptTouchEvent false 3");
				}
				else if (action != MotionEvent.ACTION_DOWN && isBeingDragged)
				{
					Logger2.log("onInterceptTouchEvent true 4");
					handled = true;
				}
				else
				{
					switch (action)
					{
					case MotionEvent.ACTION_DOWN:
						if (isReadyForPull())
						{
							// A down only records the start point; whether to intercept is decided
							// on a later move.
							lastY = startY = event.getY();
							startX = event.getX();
							isBeingDragged = false;
						}
						break;
					case MotionEvent.ACTION_MOVE:
						if (isReadyForPull())
						{
							// dy is measured from lastY, which stays at the down point until a
							// drag starts, so touchSlop is compared against the whole travel so
							// far.
							final float y = event.getY(), dy = y - lastY;
							final float yDiff = Math.abs(dy);
							final float xDiff = Math.abs(event.getX() - startX);
							Logger2.log("getType()---->" + getType() + "-->getFirstVisibleItem():" + getFirstVisibleItem() + "-->getIsTop:" + isTop());
							// A drag can start only when getType() is 1 with exactly one visible
							// item, or getType() is 2. Both cases also need first visible item 0
							// and isTop().
							if ((getType() == 1 && getVisibleCount() == 1 && getFirstVisibleItem() == 0 && isTop()))
							{
								int visibleThreshold = touchSlop;
								// A drag needs vertical travel above touchSlop that also exceeds
								// the horizontal travel, so sideways swipes stay with the content.
								if (yDiff > visibleThreshold && yDiff > xDiff)
								{
									// Positive dy (finger moving down) starts a pull from the
									// start; otherwise a pull from the end is tried. pullDirection
									// is set here only in MODE_BOTH, because initView already
									// fixed it for the other modes.
									if ((mode == MODE_PULL_FROM_START || mode == MODE_BOTH) && dy >= 0.0001f && isReadyForPullStart())
									{
										lastY = y;
										isBeingDragged = true;
										if (mode == MODE_BOTH)
										{
											pullDirection = MODE_PULL_FROM_START;
										}
									}
									else if ((mode == MODE_PULL_FROM_END || mode == MODE_BOTH) && dy <= 0.0001f && isReadyForPullEnd())
									{
										lastY = y;
										isBeingDragged = true;
										if (mode == MODE_BOTH)
										{
											pullDirection = MODE_PULL_FROM_END;
										}
									}
								}
							}
							else if (getType() == 2 && getFirstVisibleItem() == 0 && isTop())
							{
								int visibleThreshold = touchSlop;
								if (yDiff > visibleThreshold && yDiff > xDiff)
								{
									if ((mode == MODE_PULL_FROM_START || mode == MODE_BOTH) && dy >= 0.0001f && isReadyForPullStart())
									{
										lastY = y;
										isBeingDragged = true;
										if (mode == MODE_BOTH)
										{
									    	pullDirection = MODE_PULL_FROM_START;
										}
									}
									else if ((mode == MODE_PULL_FROM_END || mode == MODE_BOTH) && dy <= 0.0001f && isReadyForPullEnd())
									{
										lastY = y;
										isBeingDragged = true;
										if (mode == MODE_BOTH)
										{
											pullDirection = MODE_PULL_FROM_END;
										}
									}
								}
							}
							else
							{
								isBeingDragged = false;
							}
						}
						else
						{
							Logger2.log("isReadyForPull false");
						}
						break;
					}

					Logger2.log("isBeingDragged---->" + isBeingDragged);
					if (!isBeingDragged)
					{
						// With refreshStartTime zeroed, the elapsed time is very large, so
						// resetAfterMinimumDuration takes its last branch and resets at once
						// unless the state is already RESET.
						refreshStartTime = 0;
						resetAfterMinimumDuration();
					}

					handled = isBeingDragged;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return handled;
	}

	@Override
	public void setLongClickable(boolean longClickable)
	{
		// The long-click setting goes to the content view, not to this container.
		getRefreshableView().setLongClickable(longClickable);
	}

	protected final int getPullDirection()
	{
		return pullDirection;
	}

	protected final LoadingLayout getFooterLayout()
	{
		return footerLayout;
	}

	protected final LoadingLayout getHeaderLayout()
	{
		return headerLayout;
	}

	protected final int getLoadingHeight()
	{
		return loadingHeight;
	}

	protected final int getMode()
	{
		return mode;
	}

	/**
	 * 刷新结束后重置
	 */
	protected void resetState()
	{
		// The header and footer are reset first. The scroll back to 0 is posted 100 ms later on a
		// Handler bound to the calling thread.
		state = STATE_RESET;
		isBeingDragged = false;

		if (headerLayout != null)
		{
			headerLayout.reset();
		}
		if (footerLayout != null)
		{
			footerLayout.reset();
		}

		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				smoothScrollTo(0);
			}
		}, 100L);
	}

	/**
	 * 开始刷新
	 */
	public void startRefreshing(boolean doScroll)
	{
		state = STATE_REFRESHING;

		if (headerLayout != null)
		{
			headerLayout.refreshing();
		}
		if (footerLayout != null)
		{
			footerLayout.refreshing();
		}

		// resetAfterMinimumDuration measures the minimum display time from this value.
		refreshStartTime = System.currentTimeMillis();

		if (doScroll)
		{
			// Scrolling by loadingHeight brings the loading layout exactly into view: a negative
			// value for the header above, a positive value for the footer below. Any pullDirection
			// other than MODE_PULL_FROM_START scrolls toward the footer.
			smoothScrollTo(pullDirection == MODE_PULL_FROM_START ? -loadingHeight : loadingHeight);
		}
	}

	protected final void scrollToY(int value)
	{
		scrollTo(0, value);
	}

	public void setOnPullListener(OnPullListener onPullListener)
	{
		this.stateListener = onPullListener;
	}

	protected final void smoothScrollTo(int y)
	{
		// Cancelling first stops an older animation from posting frames that would fight the new
		// one.
		if (null != smoothScroller)
		{
			smoothScroller.cancel();
		}

		// No animation is started when the view is already at the target.
		if (getScrollY() != y)
		{
			smoothScroller = new SmoothScrollRunnable(handler, getScrollY(), y);
			handler.post(smoothScroller);
		}
	}

	/**
	 * 初始化数据
	 */
	private void initView(Context context, AttributeSet attrs)
	{
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.getTouchSlop();
		// A mode attribute, when present, replaces the mode set earlier, including one given to
		// the mode constructor.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);

		if (a.hasValue(R.styleable.PullToRefresh_mode))
		{
			mode = a.getInteger(R.styleable.PullToRefresh_mode, MODE_PULL_FROM_START);
		}

		// This runs inside the constructor, so subclass field initializers have not run yet when
		// createRefreshableView is called.
		content = createRefreshableView(context, attrs);
		addContentView(context, content);

		String pullLabel = context.getString(R.string.pull_to_refresh_pull_label);
		String refreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
		String releaseLabel = context.getString(R.string.pull_to_refresh_release_label);

		// Add Loading Views
		if (mode == MODE_PULL_FROM_START || mode == MODE_BOTH)
		{
			headerLayout = new PullLoadingLayout(context, MODE_PULL_FROM_START, releaseLabel, pullLabel, refreshingLabel);
			LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// The −2 bottom margin makes the content overlap the header's last 2 px.
			lp.bottomMargin = -2;
			addView(headerLayout, 0, lp);
			measureView(headerLayout);
			loadingHeight = this.headerLayout.getMeasuredHeight();
		}

		if (mode == MODE_PULL_FROM_END || mode == MODE_BOTH)
		{
			footerLayout = new PullLoadingLayout(context, MODE_PULL_FROM_END, releaseLabel, pullLabel, refreshingLabel);
			addView(footerLayout, new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			measureView(footerLayout);
			// In MODE_BOTH the footer's height overwrites the header's, and that single value is
			// used for both paddings and both scroll targets.
			loadingHeight = footerLayout.getMeasuredHeight();
		}

		if (a.hasValue(R.styleable.PullToRefresh_headerTextColor))
		{
			int color = a.getColor(R.styleable.PullToRefresh_headerTextColor, Color.BLACK);
			if (headerLayout != null)
			{
				headerLayout.setTextColor(color);
			}
			if (footerLayout != null)
			{
				footerLayout.setTextColor(color);
			}
		}

		a.recycle();

		// Negative padding equal to loadingHeight pushes each loading layout outside the visible
		// area, and pulling scrolls it back in. Example: loadingHeight 120 in MODE_PULL_FROM_START
		// gives a top padding of −120.
		switch (mode)
		{
		case MODE_PULL_FROM_END:
			setPadding(0, 0, 0, -loadingHeight);
			break;
		case MODE_BOTH:
			setPadding(0, -loadingHeight, 0, -loadingHeight);
			break;
		case MODE_PULL_FROM_START:
		default:
			setPadding(0, -loadingHeight, 0, 0);
			break;
		}

		// If we're not using MODE_BOTH, then just set the current Mode
		if (mode != MODE_BOTH)
		{
			pullDirection = mode;
		}
	}

	private void measureView(View child)
	{
		// Measures the child before layout so its height is known during construction. Width is
		// unconstrained. Height is exact only for a positive layout height; otherwise it is
		// unconstrained, so the child reports its natural height.
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null)
		{
			p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}

		final int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		final int lpHeight = p.height;
		final int childHeightSpec;
		if (lpHeight > 0)
		{
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		}
		else
		{
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}

		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * 更新下拉、加载文本显示
	 */
	private boolean updateHeaderPosition()
	{
		boolean refreshStateDirty = true;
		final int scrollY = getScrollY();

		int newScrollValue = 0;

		// A pull from the start allows only negative scroll, which reveals the header; a pull from
		// the end allows only positive scroll. Example: startY 100 and lastY 400 give min(−300, 0)
		// / 2 = −150.
		switch (pullDirection)
		{
		case MODE_PULL_FROM_END:
			newScrollValue = Math.round(Math.max(startY - lastY, 0) / DRAG_FACTOR);
			break;
		case MODE_PULL_FROM_START:
		default:
			newScrollValue = Math.round(Math.min(startY - lastY, 0) / DRAG_FACTOR);
			break;
		}

		scrollToY(newScrollValue);

		if (newScrollValue != 0)
		{
			// Passing loadingHeight outward switches to PULLING and shows the release label; −150
			// with a loadingHeight of 120 qualifies. Falling back to loadingHeight or less returns
			// to RESET and shows the pull label.
			if (state == STATE_RESET && loadingHeight < Math.abs(newScrollValue))
			{
				state = STATE_PULLING;

				switch (pullDirection)
				{
				case MODE_PULL_FROM_END:
					footerLayout.releaseToRefresh();
					break;
				case MODE_PULL_FROM_START:
					headerLayout.releaseToRefresh();
					break;
				}
				return refreshStateDirty;
			}
			else if (state == STATE_PULLING && loadingHeight >= Math.abs(newScrollValue))
			{
				state = STATE_RESET;

				switch (pullDirection)
				{
				case MODE_PULL_FROM_END:
					footerLayout.pullToRefresh();
					break;
				case MODE_PULL_FROM_START:
					headerLayout.pullToRefresh();
					break;
				}
				return refreshStateDirty;
			}
		}

		// Reports whether the scroll position actually changed.
		refreshStateDirty = scrollY != newScrollValue;

		return refreshStateDirty;
	}

	/**
	 * 是否下拉到当前ListView的顶部或底部
	 */
	private boolean isReadyForPull()
	{
		boolean pullRefreshState = false;

		// Any other mode value leaves the result false, so no pull can start.
		switch (mode)
		{
		case MODE_PULL_FROM_START:
			pullRefreshState = isReadyForPullStart();
			break;
		case MODE_PULL_FROM_END:
			pullRefreshState = isReadyForPullEnd();
			break;
		case MODE_BOTH:
			if (isReadyForPullEnd() || isReadyForPullStart())
			{
				pullRefreshState = true;
			}
			break;
		}
		return pullRefreshState;
	}

	public interface OnRefreshListener
	{
		/*
		 * 刷新回调
		 */
		public void onRefresh();
	}

	public interface OnReleaseListener
	{
		void onRelease();
	}

	/**
	 * Animates the scroll from startY to targetY over 190 ms with accelerate-decelerate easing,
	 * one frame every 16 ms on the given handler.
	 */
	final class SmoothScrollRunnable implements Runnable
	{
		static final int ANIMATION_DURATION = 190;

		static final int FRAME_DELAY = 16;

		private final Interpolator interpolator;

		private final int targetY;

		private final int startY;

		private final Handler handler;

		private boolean running = true;

		private long startTime = -1;

		private int currentY = -1;

		public SmoothScrollRunnable(Handler handler, int startY, int targetY)
		{
			this.handler = handler;
			this.startY = startY;
			this.targetY = targetY;
			interpolator = new AccelerateDecelerateInterpolator();
		}

		@Override
		public void run()
		{
			/**
			 * Only set startTime if this is the first time we're starting,
			 * else actually calculate the Y delta
			 */
			if (startTime == -1)
			{
				startTime = System.currentTimeMillis();
			}
			else
			{
				// Elapsed time is scaled to 0..1000 and clamped. Example: 95 ms gives 500, the
				// interpolator returns 0.5, and a scroll from −150 to 0 lands at −75.
				long normalizedTime = (1000 * (System.currentTimeMillis() - startTime)) / ANIMATION_DURATION;
				normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);

				final int deltaY = Math.round((startY - targetY) * interpolator.getInterpolation(normalizedTime / 1000f));
				currentY = startY - deltaY;
				scrollToY(currentY);
			}

			// If we're not at the target Y, keep going...
			if (running && targetY != currentY)
			{
				handler.postDelayed(this, FRAME_DELAY);
			}
		}

		public void cancel()
		{
			// Clearing running also stops a run that is already executing from posting itself
			// again.
			running = false;
			handler.removeCallbacks(this);
		}
	}

	T content;

	/**
	 * Created on the constructing thread, so animation frames run on that thread's Looper.
	 */
	private final Handler handler = new Handler();

	private int touchSlop;

	private float startY;

	private float startX;

	private boolean pullEnabled = true;

	private boolean touchEnabled = true;

	private LoadingLayout footerLayout;

	private LoadingLayout headerLayout;

	private SmoothScrollRunnable smoothScroller;
	/**
	 * 是否纵向滑动
	 * 1:向下滑动（下拉）；2.向上滑动（上滑到底部）
	 */
	private int pullDirection;

	/**
	 * 0 means no refresh start is recorded; onInterceptTouchEvent sets it to 0 to force an
	 * immediate reset.
	 */
	long refreshStartTime;

	private int loadingHeight;

	private OnReleaseListener releaseListener;

	private Handler delayHandler;
	private float lastY;

	private OnPullListener stateListener;

	private float lastDelta = 0;
	/**
	 * Raw screen Y of the first move in a gesture. 0 means not yet recorded.
	 */
	private float firstDestY = 0;
	private float destY = 0;
	
	/**
	 * Allows only one direction callback per gesture.
	 */
	private boolean canNotifyDirection = true;

	/**
	 * Notified at most once per drag gesture, when the finger has moved more than 10 px up or
	 * down.
	 */
	public interface OnPullListener {
		void onPullUp();
		void onPullDown();
	}
}
