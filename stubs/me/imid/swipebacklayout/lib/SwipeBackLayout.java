/*
 * Stand-in for the swipeback library (me.imid.swipebacklayout, not served by any registry):
 * only the members the app calls, written from its callers. A drag from the tracked edge
 * that passes a third of the width finishes the activity; a tap at the edge is left to the views.
 */
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {
    public static final int EDGE_LEFT = 1;
    public static final int EDGE_RIGHT = 2;

    private Activity activity;
    private boolean enableGesture = true;
    private boolean shadowEnabled = true;
    private int edgeFlags = EDGE_LEFT;
    private int edgeSize;
    private float downX = -1;

    public SwipeBackLayout(Context context) {
        super(context);
        edgeSize = (int) (20 * context.getResources().getDisplayMetrics().density);
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    public boolean isEnableGesture() {
        return enableGesture;
    }

    public void setShadowEnabled(boolean enabled) {
        shadowEnabled = enabled;
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
    }

    public void setEdgeSize(int size) {
        edgeSize = size;
    }

    public int getEdgeSize() {
        return edgeSize;
    }

    /**
     * Moves the activity's content into this layout.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (decor.getChildCount() == 0) {
            return;
        }
        View content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    public void scrollToFinishActivity() {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    private boolean atEdge(float x) {
        return ((edgeFlags & EDGE_LEFT) != 0 && x <= edgeSize)
                || ((edgeFlags & EDGE_RIGHT) != 0 && x >= getWidth() - edgeSize);
    }

    /** A touch down at the edge is taken only once it moves: a tap there reaches the view under it. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (enableGesture && ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = atEdge(ev.getX()) ? ev.getX() : -1;
        } else if (enableGesture && ev.getAction() == MotionEvent.ACTION_MOVE && downX >= 0
                && Math.abs(ev.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (downX < 0) {
            return super.onTouchEvent(ev);
        }
        float dx = Math.abs(ev.getX() - downX);
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (content != null) {
                    content.setTranslationX((edgeFlags & EDGE_LEFT) != 0 ? dx : -dx);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downX = -1;
                if (content != null) {
                    content.setTranslationX(0);
                }
                if (ev.getAction() == MotionEvent.ACTION_UP && dx > getWidth() / 3f) {
                    scrollToFinishActivity();
                }
                return true;
            default:
                return true;
        }
    }
}
