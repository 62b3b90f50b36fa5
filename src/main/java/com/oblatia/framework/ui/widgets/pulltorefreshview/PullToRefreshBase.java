package com.oblatia.framework.ui.widgets.pulltorefreshview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.oblatia.framework.ui.R;

/**
 * A vertical layout holding a loading header and the refreshable content view. Pulling the content
 * down from its top past the header's height and releasing starts a refresh; onRefreshComplete
 * hides the header again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    public static final int MODE_PULL_FROM_START = 0x1;
    public static final int MODE_PULL_FROM_END = 0x2;

    private static final float DRAG_FACTOR = 2.0f;
    private static final int STATE_RESET = 0;
    private static final int STATE_PULLING = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    protected T refreshableView;
    private View headerView;
    private LoadingLayout headerLayout;
    private int headerHeight;
    private int state = STATE_RESET;
    private boolean pullToRefreshEnabled = true;
    private boolean headerHintEnabled = false;
    private boolean beingDragged = false;
    private float lastY;
    private float initialY;
    private int touchSlop;
    private OnRefreshListener onRefreshListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, int mode) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /** A custom header, or null for the default one. */
    protected View createLoadingLayout(Context context) {
        return null;
    }

    public boolean isFooterEnabled() {
        return true;
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerView = createLoadingLayout(context);
        if (headerView == null) {
            headerLayout = new PullLoadingLayout(context, MODE_PULL_FROM_START,
                    context.getString(R.string.pull_to_refresh_release_label),
                    context.getString(R.string.pull_to_refresh_pull_label),
                    context.getString(R.string.pull_to_refresh_refreshing_label));
            headerView = headerLayout;
        } else if (headerView instanceof LoadingLayout) {
            headerLayout = (LoadingLayout) headerView;
        }
        addView(headerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = headerView.getMeasuredHeight();
        setPadding(getPaddingLeft(), -headerHeight, getPaddingRight(), getPaddingBottom());

        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final boolean isRefreshing() {
        return state == STATE_REFRESHING;
    }

    public void setPullToRefreshEnabled(boolean enabled) {
        this.pullToRefreshEnabled = enabled;
    }

    public boolean isPullToRefreshEnabled() {
        return pullToRefreshEnabled;
    }

    /** Shows the header (with its hint) while pulling, without refreshing on release. */
    public void setHeaderHintEnabled(boolean enabled) {
        this.headerHintEnabled = enabled;
    }

    public void setHeaderHint(String hint) {
        if (headerView instanceof ThirdHostLoadingLayout) {
            ((ThirdHostLoadingLayout) headerView).setHint(hint);
        } else if (headerLayout != null) {
            headerLayout.setPullLabel(hint);
            headerLayout.setReleaseLabel(hint);
            headerLayout.pullToRefresh();
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    /** Shows the header as refreshing and tells the listener. */
    public void setRefreshing() {
        state = STATE_REFRESHING;
        if (headerLayout != null) {
            headerLayout.refreshing();
        }
        scrollTo(0, -headerHeight);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    public void onRefreshComplete() {
        state = STATE_RESET;
        if (headerLayout != null) {
            headerLayout.reset();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, 0);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!pullToRefreshEnabled || state == STATE_REFRESHING) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - initialY;
                if (dy > touchSlop && isReadyForPullStart()) {
                    beingDragged = true;
                    lastY = event.getY();
                }
                break;
            default:
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pullToRefreshEnabled || state == STATE_REFRESHING) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                return isReadyForPullStart();
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    beingDragged = event.getY() - initialY > touchSlop && isReadyForPullStart();
                }
                if (beingDragged) {
                    lastY = event.getY();
                    int scroll = (int) Math.min(0, (initialY - lastY) / DRAG_FACTOR);
                    scrollTo(0, scroll);
                    int newState = -scroll >= headerHeight ? STATE_RELEASE : STATE_PULLING;
                    if (newState != state && headerLayout != null) {
                        if (newState == STATE_RELEASE) {
                            headerLayout.releaseToRefresh();
                        } else {
                            headerLayout.pullToRefresh();
                        }
                    }
                    state = newState;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    if (state == STATE_RELEASE && !headerHintEnabled) {
                        setRefreshing();
                    } else {
                        onRefreshComplete();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
