/*
 * Adds swipe-left-to-reveal-delete to list rows. Each row must be a ViewGroup whose first child is
 * the content, with LinearLayout params, and whose second child is a delete button with a fixed
 * layout width. ACTION_DOWN picks the row under the finger and widens its content to the screen.
 * ACTION_MOVE shifts it left by a negative margin up to the button width, and ACTION_UP or
 * ACTION_CANCEL snaps it fully open past half that width, closed otherwise. The next ACTION_DOWN
 * closes an open row first; wasOpened and hasMoved let callers tell taps from swipes.
 */
package com.velnenex.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

public class ListViewWithDelete extends ListView{  
    
	private ViewGroup itemView;  
    
	private int deleteButtonWidth;  
    
	private LinearLayout.LayoutParams contentParams;
	
    private int screenWidth;  
    
    private int downX;  
    
    private int downY;  
    
    /**
     * True when the current gesture began with a row open, which that ACTION_DOWN then closed.
     */
    private boolean wasOpened;
    
    /**
     * True while a row is snapped open.
     */
    private boolean deleted; 
    /**
     * Set by any leftward shift of at least one pixel during this gesture.
     */
    private boolean moved;
    

    public ListViewWithDelete(Context context, AttributeSet attrs) {
        this(context, attrs, 0);  
    }  
    
    public ListViewWithDelete(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);  
        WindowManager wm = (WindowManager)  context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();  
        wm.getDefaultDisplay().getMetrics(metrics);  
        screenWidth = metrics.widthPixels;
    }  
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {  
    	try {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN
                startSwipe(event);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // UP
                onSwipeEnd();
                break;
            case MotionEvent.ACTION_MOVE:
                // Move events return here, so the ListView sees them only when onSwipeMove passes
                // a vertical move on.
                return onSwipeMove(event);
            default:
                break;
            }
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
        return super.onTouchEvent(event);
    }
    
    private void startSwipe(MotionEvent event){
    	moved = false;
    		if(deleted){
        		wasOpened = true;
        		resetSwipe();
        	}else{
        		wasOpened = false;
        	}
    		
            downX = (int) event.getX();  
            downY = (int) event.getY();
            int position = pointToPosition(downX, downY);
            if (position == INVALID_POSITION) {
                itemView = null;
                contentParams = null;
                return;
            }
            // List children are only the visible rows, so the position is offset by the first
            // visible one, e.g. position 12 with 10 first visible is child 2.
            itemView = (ViewGroup) getChildAt(position - getFirstVisiblePosition());
            deleteButtonWidth = itemView.getChildAt(1).getLayoutParams().width;
            contentParams = (LinearLayout.LayoutParams)itemView.getChildAt(0).getLayoutParams();
            // Content is as wide as the screen, so the button stays beyond the right edge until
            // the margin turns negative.
            contentParams.width = screenWidth;
            itemView.getChildAt(0).setLayoutParams(contentParams);
    }
    
    private boolean onSwipeMove(MotionEvent event){
    	boolean superHandle = true;
        int nowX = (int) event.getX();  
        int nowY = (int) event.getY();  
        int diffX = nowX - downX;  
        int diffY = nowY - downY;  
        
        // 滑动  
        if (Math.abs(diffX) > Math.abs(diffY)) {  
            // Rightward horizontal moves change nothing and return true without the ListView
            // seeing them.
            if (diffX < 0) {  
                // 向左滑动  
                if (Math.abs(diffX) > deleteButtonWidth) {  
                    // Example: with a 200 pixel button, a 350 pixel left drag is held at -200.
                    diffX = -deleteButtonWidth;  
                }  
      
                if (Math.abs(diffX) >= 1) {  
                    // 防止是点击事件  
                    moved = true; 
                }  
                
                contentParams.leftMargin = diffX;  
                itemView.getChildAt(0).setLayoutParams(contentParams);  
                
            }  
        } else {  
        	superHandle = super.onTouchEvent(event);
        }  
        
        return superHandle;
    }
    
    private void onSwipeEnd(){
    	// Example with a 200 pixel button: a margin of -100 snaps open to -200, while -99 springs
    	// back to 0.
    	if (-contentParams.leftMargin >= deleteButtonWidth / 2) {  
    		contentParams.leftMargin = -deleteButtonWidth;  
    		deleted = true;
        }else{
        	resetSwipe();
        }  
    	itemView.getChildAt(0).setLayoutParams(contentParams);  
    }
    
    /**
     * Needs a prior ACTION_DOWN on a row, since it writes to that row's content params.
     */
    public void resetSwipe(){
    	contentParams.leftMargin = 0;
    	itemView.getChildAt(0).setLayoutParams(contentParams); 
    	deleted = false;
    }
    
    public boolean isClosed(){
    	return !deleted;
    }
    
    public boolean wasOpened(){
    	return wasOpened;
    }

	public boolean hasMoved() {
		return moved;
	}
}
