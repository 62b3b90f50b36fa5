/*
 * A WheelGallery fixed to a looping vertical layout, which draws two horizontal lines around the
 * center row after drawing its children. onLayout stores the center row's bounds in rect from the
 * first child's measured height. onSelectionChanged requests a click sound, but init disables
 * sound effects, and View.playSoundEffect stays silent unless they are enabled again.
 */
package com.velnenex.calendar.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;

import com.velnenex.calendar.R;
import com.velnenex.calendar.view.wheel.abs.WheelGallery;

/**
 * 
 * @comment 自定义滚轮
 *
 */
public class WheelView extends WheelGallery{
	
	/**选中提示图片*/
	private Drawable indicatorDrawable = null;
	
	/**绘制刻度位置坐标*/
	private Rect rect = new Rect();
	
	/**选中项上层阴影*/
	private GradientDrawable topShadow = null;
	
	/**选中项下层阴影*/
	private GradientDrawable bottomShadow = null;
	
	/**选项下限颜色RGB部分*/
	private static final int[] gradientColors = new int[]{0xff111111,0xAAAAAA,0xAAAAAA};
	
	/**
	 * A new Paint is created on every draw; this field only holds the latest one.
	 */
	private Paint paint;
	/**
	 * Gray by default; setLineColor changes it.
	 */
	private int lineColor=(int)0xff999999;
	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attr) {
		super(context, attr);
		init(context);
	}

	public WheelView(Context context, AttributeSet attr, int step) {
		super(context, attr, step);
		init(context);
	}

	private void init(Context context) {
		setVerticalScrollBarEnabled(false);

		setScrollCycle(true);
		
		//设置为竖直方向
		setOrientation(2);
		
		setGravity(1);
		
		setUnselectedAlpha(1f);
	
		//使能onDraw
		setWillNotDraw(false);
		
		//选中框图片
		indicatorDrawable = getContext().getResources().getDrawable(
				R.drawable.wheel_val);

		//初始化阴影
		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,gradientColors);
		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,gradientColors);
		
		setSoundEffectsEnabled(false);
	};

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The lines are drawn after the children, so they sit on top of the rows.
		super.dispatchDraw(canvas);
		drawIndicatorLines(canvas);
	}

	//只允许竖直方向
	@Override
	public void setOrientation(int orientation) {
		// Rejects the value 1 with an exception and passes any other value on; init passes 2.
		if(1 == orientation)
			throw new IllegalArgumentException("The orientation must be VERTICAL");
		
		super.setOrientation(orientation);
	}
	
	 @Override
	 protected void onLayout(boolean changed, int l, int t, int r, int b) {
		 super.onLayout(changed, l, t, r, b);
		 
		 int centerY = getCenterOfGallery();
		 
		 // Falls back to 50 px when there are no children to measure yet.
		 int itemHeight = 50;
		 View child = getChildAt(0);
		 
		 if(null != child)
			 itemHeight = child.getMeasuredHeight();
		 
		 // For example, a center of 150 and an item height of 60 give a rect from 120 to 180.
		 int start = centerY-(itemHeight/2);
		 rect.set(getPaddingLeft(), start, getWidth()-getPaddingRight(), start + itemHeight);
	 }
	 
	 @Override
	 protected void onSelectionChanged() {
		 super.onSelectionChanged();
		 
		 playSoundEffect(SoundEffectConstants.CLICK);
	 }
	
	//绘制选中框上下分割线
	 private void drawIndicatorLines(Canvas canvas){
		  View child = getChildAt(0);
		  int itemHeight = 50;
		  if(null != child)
		      itemHeight = child.getMeasuredHeight();
		  
		  // For example, a view height of 300 and an item height of 60 put the lines at 120 and
		  // 180.
		  int centerY = getHeight() / 2;
		  int top = centerY - (itemHeight / 2);
		  int bottom = centerY + (itemHeight / 2);
		  paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		  
		  paint.setColor(lineColor);
		  canvas.drawLine(0, top, getWidth(), top, paint);
		  canvas.drawLine(0, bottom, getWidth(), bottom,paint);
	  }

	public void setLineColor(int lineColor) {
		// The new color applies on the next draw, because no invalidate is requested here.
		this.lineColor = lineColor;
	}


	/**
	  * 绘制选项上下的阴影
	  */
	private void drawShadows(Canvas canvas) {
		  // Each shadow is twice the height of the selection rect set in onLayout.
		  int height = (int) (2.0 * rect.height());
		  //上阴影
		  topShadow.setBounds(0, 0, getWidth(), height);
		  topShadow.draw(canvas);
		  //下阴影
		  bottomShadow.setBounds(0, getHeight() - height, getWidth(), getHeight());
		  bottomShadow.draw(canvas);
	  }
}
