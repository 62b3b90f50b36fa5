/*
 * Turns raw touches on a RecyclerView into item press highlighting, taps and long presses through
 * a GestureDetectorCompat. onInterceptTouchEvent feeds each event to the detector and then returns
 * the superclass result, so touches are watched without being claimed. On down, the child under
 * the finger is set pressed; scroll, fling, tap-up, confirmed tap and long press clear that state.
 * Only children passing isValidChild get the pressed state and the click callback, which leaves
 * out the item at adapter position 0.
 */
package com.velnenex.calendar.adapter.viewholder;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.oblatia.sdk.core.Logger2;

/**
 * ReyclerView 处理 item 点击、长按事件的问题。
 */

public class RecyclerClickListener extends RecyclerView.SimpleOnItemTouchListener {

    /**
     * Both listeners stay null until set, and each callback checks for null before using them.
     */
    private OnItemClickListener clickListener;
    private GestureDetectorCompat gestureDetector;
    private OnItemLongClickListener longClickListener;

    /**
     * 点击事件监听
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * 长按事件监听
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(View v, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
    }

    /**
     * A child counts only if it is non-null and recyclerView.getChildAdapterPosition(view) is not 0.
     */
    private boolean isValidChild(View view, RecyclerView recyclerView) {
        // 有 child view 且不是第 0 项
        return view != null && recyclerView.getChildAdapterPosition(view) != 0;
    }

    /**
     * The gesture callbacks capture this recyclerView, so one instance serves the RecyclerView it
     * was built with.
     */
    public RecyclerClickListener(RecyclerView recyclerView) {
        gestureDetector = new GestureDetectorCompat(recyclerView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {

                    /**手指按在持续一段时间，并且没有松开。**/
                    @Override
                    public void onLongPress(MotionEvent e) {
                        // findChildViewUnder returns null when the point is outside every child.
                        View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                        if (isValidChild(childView, recyclerView)) {
                            childView.setPressed(false); // 去除按下状态
                        }

                        if (longClickListener != null) {
                            // Unlike the tap path, this call is not gated by isValidChild, so the
                            // item at position 0 also reaches the long-press listener.
                            longClickListener.onItemLongClick(childView, recyclerView.getChildAdapterPosition(childView));
                        }
                    }

                    /**滑手指滑动的距离，也就是说滑动一部分距离。**/
                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                        // Uses the starting event e1, so the highlight is cleared on the item
                        // where the gesture began, even if the finger has since moved over another
                        // item.
                        View childView = recyclerView.findChildViewUnder(e1.getX(), e1.getY());
                        if (isValidChild(childView, recyclerView)) {
                            childView.setPressed(false);
                        }
                        return super.onScroll(e1, e2, distanceX, distanceY);
                    }

                    /**快速滑动，手指松开，快速滑动出去一段距离**/
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        View childView = recyclerView.findChildViewUnder(e1.getX(), e1.getY());
                        if (isValidChild(childView, recyclerView)) {
                            childView.setPressed(false);
                        }
                        return super.onFling(e1, e2, velocityX, velocityY);
                    }

                    /** Down事件触发之后，间隔100毫秒会触发 */
                    @Override
                    public void onShowPress(MotionEvent e) {
                        super.onShowPress(e);
                        Logger2.e("Kestrel", "=== onShowPress ===");
                    }

                    /**手指按下，对应Down事件**/
                    @Override
                    public boolean onDown(MotionEvent e) {
                        Logger2.e("Kestrel", "=== onDown ===");
                        View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                        if (isValidChild(childView, recyclerView)) {
                            childView.setPressed(true);
                        }
                        // onInterceptTouchEvent ignores the detector's result, so this return
                        // value does not affect interception.
                        return false;
                    }

                    /** 手指按下并松开。前后发生事件  **/
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        // Clears the pressed state again only; the click itself was already
                        // delivered from onSingleTapUp.
                        View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                        if (isValidChild(childView, recyclerView)) {
                            childView.setPressed(false);
                        }

                        return false;
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        // The click fires on tap-up, without waiting for the detector to confirm a
                        // single tap.
                        View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                        if (isValidChild(childView, recyclerView)) {
                            childView.setPressed(false);
                            if (clickListener != null) {
                                clickListener.onItemClick(childView, recyclerView.getChildAdapterPosition(childView));
                            }
                        }
                        Logger2.e("Kestrel", "=== onSingleTapUp ===");
                        return false;
                    }
                });
    }

    /** 拦截事件 */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Every event, scroll moves included, goes through the detector, and its result is
        // discarded.
        gestureDetector.onTouchEvent(e);

        /**
         * 只把原始 onInterceptTouchEvent 方法进行重写，
         * 放在 RecyclerView.SimpleOnItemTouchListener 的扩展类中，
         * 然后再把这个类设置给 RecyclerView 即可。
         */
        return super.onInterceptTouchEvent(rv, e);
    }
}
