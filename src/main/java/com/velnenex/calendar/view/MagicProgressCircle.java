/*
 * Draws a circular progress ring. The filled arc sweeps clockwise from the top, shading from the
 * start color toward the end color, and a translucent track covers the rest of the circle.
 * setTargetPercent clamps the goal and posts a message to ProgressHandler, which raises
 * displayPercent in 5-point steps through repeated messages and invalidates each time; onDraw
 * reads only displayPercent. computeColorDeltas caches the start color's components and the
 * start-to-end differences, and computeHeadColor interpolates the leading-edge color from them.
 * The setters patch the gradient arrays in place so the next draw picks up the change, and
 * onMeasure must run before onDraw because it sizes the semicircle caps.
 */
package com.velnenex.calendar.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.velnenex.calendar.R;

import java.lang.ref.WeakReference;

/**
 * 水滴进度条
 */
public class MagicProgressCircle extends View {
	/**
	 * Gradient colors for a partial ring: the start color, the interpolated head color, then the
	 * track color twice, so the gradient jumps to the track at the progress point.
	 */
	private int[] sweepColors;
	private int[] progressColors;
	private int[] defaultColors;
	/**
	 * Stops paired with sweepColors; onDraw writes the progress fraction into slots 1 and 2,
	 * giving {0, p, p, 1}.
	 */
	private float progressStops[];
	private float defaultStops[];
	private int startColor = 0xff00ffed;// 渐变起始颜色
	private int endColor = 0xffed00ff;// 渐变终止颜色
	private int headColor;// 渐变带中间颜色点亮色
	private int defaultColor = 0x20000000;// 多余部分颜色
	private int[] paletteA = { 0xB4F4F7, 0x93DF75 };
	private int[] paletteB = { 0xFFD480, 0xFDAC53 };
	private int[] paletteC = { 0xFAC4EF, 0xFF668C };
	private int strokeWidth;
	private Paint fillPaint;
	private Paint strokePaint;
	private Paint headPaint;
	/**
	 * Square of side strokeWidth centered horizontally on the top edge; both rounded caps are
	 * half-disks drawn inside it.
	 */
	private final RectF arcBounds = new RectF();
	/**
	 * Per view; the static ProgressHandler writes both values through its view reference.
	 */
	private float targetPercent;// 目标Percent
	/**
	 * Fraction currently drawn; zero or a negative value draws only the track, and exactly 1 draws
	 * the full start-to-end gradient.
	 */
	private float displayPercent;// 显示用Percent
	public int mode = 2;
	public int alternateMode = 1;
	public int idleState = 0;
	private int step;

	private int startRed;
	private int startGreen;
	private int startBlue;
	private int deltaRed;
	private int deltaGreen;
	private int deltaBlue;

	ProgressHandler handler = new ProgressHandler(this);

	public MagicProgressCircle(Context context) {
		super(context);
		initAttributes(context, null);
	}

	public MagicProgressCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public MagicProgressCircle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	@TargetApi(21)
	public MagicProgressCircle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initAttributes(context, attrs);
	}

	/**
	 * 初始化参数
	 * 
	 * @param context
	 * @param attrs
	 */
	private void initAttributes(Context context, AttributeSet attrs) {
		// 若为预览模式 ，则设置百分常量
		float psent = isInEditMode() ? (float) 0.6 : -1;
		// 18dp converted to pixels and rounded by adding 0.5 before truncation, e.g. a density of
		// 2.0 gives 36.
		int defaultStrokeWidth = (int) (18 * getResources().getDisplayMetrics().density + 0.5f); // 18dp

		// 获取xml中的参数
		if (context != null && attrs != null) {
			// Load attributes
			TypedArray typedArray = null;
			try {
				typedArray = context.obtainStyledAttributes(attrs, R.styleable.MagicProgressCircle);

				// In edit mode the layout preview shows 0.6 unless XML sets a percent; otherwise
				// the default of -1 draws an empty track.
				displayPercent = typedArray.getFloat(R.styleable.MagicProgressCircle_mpc_percent, psent);
				strokeWidth = (int) typedArray.getDimension(R.styleable.MagicProgressCircle_mpc_stroke_width, defaultStrokeWidth);
				startColor = typedArray.getColor(R.styleable.MagicProgressCircle_mpc_start_color, startColor);
				endColor = typedArray.getColor(R.styleable.MagicProgressCircle_mpc_end_color, endColor);
				defaultColor = typedArray.getColor(R.styleable.MagicProgressCircle_mpc_default_color, defaultColor);
			} finally {
				if (typedArray != null) {
					typedArray.recycle();
				}
			}
		} else {// 无xml参数时使用默认值
			strokeWidth = defaultStrokeWidth;
			displayPercent = psent;
		}

		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);

		fillPaint = new Paint();
		fillPaint.setColor(startColor);
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);

		headPaint = new Paint();
		headPaint.setAntiAlias(true);
		headPaint.setStyle(Paint.Style.FILL);

		computeColorDeltas();

		// headColor is still 0 at this point; onDraw replaces slot 1 before every partial draw.
		sweepColors = new int[] { startColor, headColor, defaultColor, defaultColor };

		progressColors = new int[] { startColor, endColor };
		defaultColors = new int[] { defaultColor, defaultColor };

		progressStops = new float[] { 0f, 0f, 0f, 1f };
		defaultStops = new float[] { 0, 1 };

	}

	/**
	 * 计算起止颜色各分量及差值
	 */
	private void computeColorDeltas() {
		// Alpha is dropped and only RGB is split, so deltas may be negative; with the default
		// colors the start is (0,255,237), the end is (237,0,255) and the deltas are
		// (237,-255,18).
		int endRed = (endColor & 0x00ff0000) >> 16;
		int endGreen = (endColor & 0x0000ff00) >> 8;
		int endBlue = (endColor & 0x000000ff);

		startRed = (startColor & 0x00ff0000) >> 16;
		startGreen = (startColor & 0x0000ff00) >> 8;
		startBlue = (startColor & 0x000000ff);

		deltaRed = endRed - startRed;
		deltaGreen = endGreen - startGreen;
		deltaBlue = endBlue - startBlue;
	}

	/**
	 * 设置目标百分比
	 * 
	 * @param percent
	 */
	public void setTargetPercent(float percent) {
		// Clamps to [0,1] and posts message 0, so every call animates up from zero rather than
		// from the value currently shown.
		targetPercent = Math.max(0f, Math.min(1f, percent));
		step = 0;
		handler.sendEmptyMessage(0);
	}

	public float getDisplayPercent() {
		return displayPercent;
	}

	public void setStartColor(int color) {
		if (startColor != color) {
			startColor = color;
			computeColorDeltas();
			// The shared arrays are edited in place, and onDraw builds a new SweepGradient every
			// frame, so the new color shows on the next draw.
			sweepColors[0] = startColor;
			fillPaint.setColor(startColor);
			progressColors[0] = startColor;
			invalidate();
		}
	}

	public int getStartColor() {
		return startColor;
	}

	public void setEndColor(int color) {
		if (endColor != color) {
			endColor = color;
			computeColorDeltas();
			progressColors[1] = endColor;
			invalidate();
		}
	}

	public int getEndColor() {
		return endColor;
	}

	public void setDefaultColor(int color) {
		if (defaultColor != color) {
			defaultColor = color;
			sweepColors[2] = defaultColor;
			sweepColors[3] = defaultColor;
			defaultColors[0] = defaultColor;
			defaultColors[1] = defaultColor;
			invalidate();
		}
	}

	public int getDefaultColor() {
		return defaultColor;
	}

	public void setStrokeWidth(int width) {
		if (strokeWidth != width) {
			strokeWidth = width;
			strokePaint.setStrokeWidth(strokeWidth);
			// Requests layout rather than only a redraw because onMeasure recomputes arcBounds
			// from strokeWidth.
			requestLayout();
		}
	}

	public int getStrokeWidth() {
		return strokeWidth;
	}

	private void computeHeadColor(float percent) {
		// Per-channel linear interpolation with truncation and a forced opaque alpha; with the
		// default colors p = 0.5 gives (118, 127, 246).
		int redColor = (int) (deltaRed * percent + startRed);
		int greenColor = (int) (deltaGreen * percent + startGreen);
		int blueColor = (int) (deltaBlue * percent + startBlue);
		headColor = ((redColor << 16) + (greenColor << 8) + blueColor) | 0xff000000;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The caps sit on the ring's topmost point only when the view is square, because the ring
		// is centered at half the height while this square is pinned to the top edge.
		arcBounds.left = getMeasuredWidth() / 2 - strokeWidth / 2;
		arcBounds.top = 0;
		arcBounds.right = getMeasuredWidth() / 2 + strokeWidth / 2;
		arcBounds.bottom = strokeWidth;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int saveCount = canvas.save();

		int centerX = getMeasuredWidth() / 2;
		int centerY = getMeasuredHeight() / 2;
		int innerRadius = getMeasuredWidth() / 2 - strokeWidth / 2;
		float percent = displayPercent;

		// Values strictly between 0.97 and 1 are drawn as 0.97; exactly 1 still takes the
		// full-ring branch below.
		if (percent > 0.97 && percent < 1)
			percent = 0.97f;

		canvas.save();
		// SweepGradient starts at 3 o'clock; rotating by -90 degrees moves its origin to the top,
		// so progress grows clockwise from 12 o'clock.
		canvas.rotate(-90, centerX, centerY);

		int[] Colors;
		float[] positions;
		if (percent < 1 && percent > 0) {
			computeHeadColor(percent);
			sweepColors[1] = headColor;
			Colors = sweepColors;
			progressStops[1] = percent;
			progressStops[2] = percent;
			positions = progressStops;
		} else if (percent == 1) {
			Colors = progressColors;
			positions = defaultStops;
		} else {
			Colors = defaultColors;
			positions = defaultStops;
		}
		SweepGradient s = new SweepGradient(getMeasuredWidth() / 2, getMeasuredHeight() / 2, Colors, positions);
		strokePaint.setShader(s);
		canvas.drawCircle(centerX, centerY, innerRadius, strokePaint);
		canvas.restore();

		if (percent > 0) {
			if (percent < 1) {
				canvas.save();
				headPaint.setColor(headColor);
				// The leading cap is turned by the progress angle minus one degree, e.g. 0.25
				// gives floor(90) - 1 = 89 degrees; its right half-disk rounds the arc's end.
				int h = (int) Math.floor(percent * 360);
				canvas.rotate(h - 1, centerX, centerY);
				canvas.drawArc(arcBounds, -90, 180, true, headPaint);
				canvas.restore();
			}
			canvas.save();
			// The start cap stays fixed at the top, where the left half-disk in the start color
			// rounds the arc's beginning.
			canvas.drawArc(arcBounds, 90, 180, true, fillPaint);
			canvas.restore();
		}
		canvas.restoreToCount(saveCount);
	}

	/**
	 * 进度条执行handle
	 */
	static class ProgressHandler extends Handler {

		/**
		 * Holds the view only weakly, so pending messages do not keep it reachable.
		 */
		WeakReference<View> viewRef;

		ProgressHandler(View view) {
			viewRef = new WeakReference<View>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MagicProgressCircle view = (MagicProgressCircle) viewRef.get();
			// Compares in whole percent: a target of 0.23 gives 23, so messages 0, 5, 10, 15 and
			// 20 show those steps and message 25 jumps to exactly 0.23.
			int percent = (int) (view.targetPercent * 100);
			int s = msg.what;
			if (s < percent) {
				view.displayPercent = s / 100f;
				view.invalidate();
				// Posted with no delay, so the step rate depends only on how fast the looper
				// delivers messages.
				sendEmptyMessage(s + 5);
			} else {
				view.displayPercent = view.targetPercent;
				view.invalidate();
			}
		}

	}
}
