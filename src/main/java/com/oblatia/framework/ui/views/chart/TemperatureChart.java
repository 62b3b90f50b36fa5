/*
 * Renders a row of daily high and low temperatures into an RGB_565 Bitmap, with two smoothed
 * curves, ringed dots and degree labels. renderChart runs in a fixed order. initPaints rebuilds
 * the paints from the current fields. layoutPoints sets stepX, pointCount and the temperature
 * range, and writes pixel coordinates into each point. createCanvas sizes the bitmap from those
 * values and sets the pixel text offsets. drawChart then paints onto it. Layout is done in dp and
 * converted to px through DeviceUtils. The result can also be written to the cache directory.
 */
package com.oblatia.framework.ui.views.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.support.annotation.NonNull;

import com.oblatia.framework.app.AppContext;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.FileUtils;

import java.util.ArrayList;

// 温度曲线图表, 把高低温数据渲染成Bitmap
public class TemperatureChart
{
	// 图表参数
    // 段数
	private int segmentCount = 6;
	/**
	 * Overwritten with the list size by layoutPoints on every render; createCanvas uses it with
	 * stepX to get the bitmap width.
	 */
	private int pointCount = 15;
	/**
	 * Used as a pixel stroke width by initPaints; setLineWidth stores the converted pixel value
	 * here.
	 */
	private float lineWidth = 10;
	private float dotStrokeWidth = 2;
	private boolean saveToCache = false;
	/**
	 * Static, so it is shared by every instance; this is the file name passed to
	 * FileUtils.saveBitmap under the cache directory.
	 */
	public static String cacheFileName = "quavolix_weather";

	// 顶部留白
	private int topPadding = 20;
	// 底部留白
	private int bottomPadding = 20;
	// 高度比例, 每摄氏度对应的高度
	private float scale = 4.3f;

	// 低温和高温字体大小
	private int lowTextSize = 13;
	private int highTextSize = 13;

	// 背景色
	private int backgroundColor = 0xFFFFFFFF;

	// 最高温度
	private int maxTemp = Integer.MIN_VALUE;

	// 最低温度
	private int minTemp = Integer.MAX_VALUE;

	/**
	 * Both are dp values. For example, a 360dp screen with segmentCount 6 gives stepX 60, and
	 * halfStepX 30 centers each point in its column.
	 */
	private float stepX = 0;
	private float halfStepX = 0;

	// 数据相关
	private ArrayList<TemperaturePoint> points = null;

	// 参数
	private Bitmap bitmap = null;
	private Context context = null;
	private Paint lowLinePaint = null;
	private Paint highLinePaint = null;
	private Paint highDotPaint = null;
	private Paint highDotInnerPaint = null;
	private Paint lowDotPaint = null;
	private Paint lowDotInnerPaint = null;
	private Paint highTextPaint = null;
	private Paint lowTextPaint = null;
	/**
	 * Public, and read by initPaints on every render, so a direct assignment takes effect on the
	 * next renderChart.
	 */
	public int highLineColor = Color.parseColor("#FFBE80");
	public int lowLineColor = Color.parseColor("#80C6FF");

	// 路径
	private Path lowPath = new Path();
	private Path highPath = new Path();

	// 系数, 用于确定曲线的圆滑程度
	private float curveTension = 0.3f;

	// 高温文字与点的间距
	private int highTextMargin = 10;

	// 转换后的文字间距
	private int highTextOffset = 10;
	/**
	 * Margins are in dp and feed the layout height; the matching offsets hold their pixel form,
	 * recomputed by createCanvas for drawPoints.
	 */
	private int lowTextMargin = 10;
	private int lowTextOffset = 10;

	/**
	 * Measured in px by initPaints and then converted to dp, because layoutPoints and createCanvas
	 * add them to other dp values.
	 */
	private int lowTextHeight = 0;
	private int highTextHeight = 0;

	// 高温文字半高
	private float highTextHalfHeight = 0;

	// 低温文字半高
	private float lowTextHalfHeight = 0;

	/**
	 * A dp gap added to every low point's y and to the bitmap height, so the low curve sits below
	 * its pure temperature position.
	 */
	private int curveGap = 10; // 转换前的值
	private int curveGapPx = 10;

	// 字体尺寸
	private Paint.FontMetricsInt highFontMetrics = null;
	private Paint.FontMetricsInt lowFontMetrics = null;
	/**
	 * Offsets added to a y coordinate so that the text is vertically centered on it rather than
	 * sitting on it.
	 */
	private float highTextBaseline = 0;
	private float lowTextBaseline = 0;

	/**
	 * Paints are built here so that the color and line-width setters have paints to update before
	 * the first render.
	 */
	public TemperatureChart()
	{
		// 获取上下文
		context = AppContext.getContext();
		// 初始化paint
		initPaints();
	}


	/**
	 * 初始化所有的画笔: 点, 曲线和文字的画笔
	 */
	private void initPaints()
	{
		lowLinePaint = new Paint();
		highLinePaint = new Paint();
		highDotPaint = new Paint();
		lowDotPaint = new Paint();
		highDotInnerPaint = new Paint();
		lowDotInnerPaint = new Paint();
		highTextPaint = new Paint();
		lowTextPaint = new Paint();

		highLinePaint.setColor( highLineColor );
		highLinePaint.setAntiAlias( true );
		highLinePaint.setDither( true );
		highLinePaint.setStyle( Style.STROKE );
		highLinePaint.setStrokeWidth( lineWidth );
		lowLinePaint.setColor( lowLineColor );
		lowLinePaint.setDither( true );
		lowLinePaint.setAntiAlias( true );
		lowLinePaint.setStyle( Style.STROKE );
		lowLinePaint.setStrokeWidth( lineWidth );

		highDotPaint.setColor( highLineColor );
		highDotPaint.setDither( true );
		highDotPaint.setAntiAlias( true );
		highDotPaint.setStyle( Style.FILL );
		highDotPaint.setStrokeWidth( dotStrokeWidth );
		highDotInnerPaint.setColor( Color.WHITE );
		highDotInnerPaint.setDither( true );
		highDotInnerPaint.setAntiAlias( true );
		highDotInnerPaint.setStyle( Style.FILL );
		highDotInnerPaint.setStrokeWidth( dotStrokeWidth );

		lowDotPaint.setColor( lowLineColor );
		lowDotPaint.setDither( true );
		lowDotPaint.setAntiAlias( true );
		lowDotPaint.setStyle( Style.FILL );
		lowDotPaint.setStrokeWidth( dotStrokeWidth );
		lowDotInnerPaint.setColor( Color.WHITE );
		lowDotInnerPaint.setDither( true );
		lowDotInnerPaint.setAntiAlias( true );
		lowDotInnerPaint.setStyle( Style.FILL );
		lowDotInnerPaint.setStrokeWidth( dotStrokeWidth );


		// Text sizes are held in dp and become px only here, so the text-size setters take effect
		// at the next initPaints.
		highTextPaint.setTextSize( dpToPx( highTextSize ) );
		highTextPaint.setDither( true );
		highTextPaint.setAntiAlias( true );

		lowTextPaint.setTextSize( dpToPx( lowTextSize ) );
		lowTextPaint.setDither( true );
		lowTextPaint.setAntiAlias( true );

		// 计算高温的文字高度
		highFontMetrics = new Paint.FontMetricsInt();
		highTextPaint.getFontMetricsInt( highFontMetrics );
		// top is negative, so this is the full line height in px; for example, top -36 and bottom
		// 10 give 46, with a half-height of 23.
		highTextHeight = highFontMetrics.bottom - highFontMetrics.top;
		// 存下半高
		highTextHalfHeight = highTextHeight / 2.00f;
		highTextHeight = DeviceUtils.pxToDp( context , highTextHeight );

		// 计算低温的文字高度
		lowFontMetrics = new Paint.FontMetricsInt();
		lowTextPaint.getFontMetricsInt( lowFontMetrics );
		lowTextHeight = lowFontMetrics.bottom - lowFontMetrics.top;
		// 存下半高
		lowTextHalfHeight = lowTextHeight / 2.00f;
		lowTextHeight = DeviceUtils.pxToDp( context , lowTextHeight );

		// 根据文字中线计算的baseline
		highTextBaseline = ( ( ( highFontMetrics.descent - highFontMetrics.ascent ) * 1.0f / 2 ) - highFontMetrics.descent );
		lowTextBaseline = ( ( ( lowFontMetrics.descent - lowFontMetrics.ascent ) * 1.0f / 2 ) - lowFontMetrics.descent );
	}

	/**
	 * 渲染图表
	 *
	 * @param points
	 *            前面传入点, 要记得验证数据的合理性比如高点比低点低
	 */
	public Bitmap renderChart( ArrayList<TemperaturePoint> points )
	{
		// 参数校验
		if ( points != null && points.size() != 0 )
		{
			// 重新初始化画笔
			initPaints();
			// 布局
			layoutPoints( points );
			// 创建图表画布
			Canvas canvas = createCanvas();
			// 渲染图表, 画轨迹, 画点
			drawChart( canvas );
		}
		else
		{
			// A null or empty list returns at once, leaving the bitmap field and the cache
			// untouched.
			return null;
		}

		// 判断是否需要存cache
		if ( saveToCache )
		{
			// Runs only after drawing has finished; any failure is swallowed, so the bitmap is
			// returned either way.
			try
			{
				FileUtils.saveBitmap( context , context.getCacheDir().getAbsolutePath() , cacheFileName , bitmap );
			}
			catch ( Exception e )
			{
				// 不处理异常
			}
		}

		// Each successful call creates a new Bitmap in createCanvas, and this returns that
		// instance.
		return bitmap;

	}

	/**
	 * 真正开始渲染
	 *
	 * @param canvas
	 */
	private void drawChart( Canvas canvas )
	{
		// Curves go first so that the dots and labels paint over the lines.
		drawCurves( canvas );
		drawPoints( canvas );
	}

	/***
	 * 画点和文字
	 *
	 * @param canvas
	 */
	private void drawPoints( Canvas canvas )
	{
		int len = points.size();
		TemperaturePoint po = null;
		for ( int i = 0 ; i < len ; ++i )
		{
			po = points.get( i );
			// 设置颜色
			highDotPaint.setColor( po.highColor );
			// Per-point colors are set on the shared paints before each draw, so every point can
			// carry its own dot color.
			lowDotPaint.setColor( po.lowColor );

			// 画高温点
			canvas.drawCircle( po.highX , po.highY , dpToPx( po.innerDotRadius ) , highDotPaint );
			// The white circle is 2dp smaller than the colored one, which leaves a 2dp colored
			// ring; with the default radius of 3 that is a 1dp white center.
			canvas.drawCircle( po.highX , po.highY , dpToPx( po.innerDotRadius - 2 ) , highDotInnerPaint );

			// 画低温点
			canvas.drawCircle( po.lowX , po.lowY , dpToPx( po.innerDotRadius ) , lowDotPaint );
			canvas.drawCircle( po.lowX , po.lowY , dpToPx( po.innerDotRadius - 2 ) , lowDotInnerPaint );

			// 设置文字颜色
			highTextPaint.setColor( po.highTextColor );
			lowTextPaint.setColor( po.lowTextColor );

			String highNumber = po.highTemp + "";
			String lowNumber = po.lowTemp + "";
			String highLabel = po.highTemp + "\u00B0";
			String lowLabel = po.lowTemp + "\u00B0";

			// Only the digits are measured, so the number is centered on the dot's x and the
			// degree sign extends to the right.
			float highNumberWidth = highTextPaint.measureText( highNumber , 0 , highNumber.length() );
			float lowNumberWidth = lowTextPaint.measureText( lowNumber , 0 , lowNumber.length() );

			// 画高温文字
			canvas.drawText( highLabel , po.highX - ( highNumberWidth / 2 ) , po.highY - highTextOffset + highTextBaseline , highTextPaint );
			// 画低温文字
			canvas.drawText( lowLabel , po.lowX - ( lowNumberWidth / 2 ) , po.lowY + lowTextBaseline + lowTextOffset , lowTextPaint );
		}

	}

	/***
	 * 画曲线
	 *
	 * @param canvas
	 */
	private void drawCurves( Canvas canvas )
	{
		int len = points.size();
		TemperaturePoint po = null, prevPo = null;

		float x0, y0, x1, y1, deltaX, deltaY;
		// 获取第一个点, 用于后面第二个点画曲线
		prevPo = points.get( 0 );
		// 清空
		lowPath.reset();
		highPath.reset();
		// Both paths start at the first point; a one-point list adds no segments, so only the dots
		// appear.
		lowPath.moveTo( prevPo.lowX , prevPo.lowY );
		highPath.moveTo( prevPo.highX , prevPo.highY );

		// 当前点和前一个点之间画曲线
		for ( int i = 1 ; i < len ; i++ )
		{
			po = points.get( i );
			// 求出点的中间差的x和y
			deltaX = po.highX - prevPo.highX;
			deltaY = po.highY - prevPo.highY;

			// 高温点坐标
			x0 = prevPo.highX + ( curveTension * deltaX );
			y0 = prevPo.highY + ( curveTension * deltaY );
			x1 = po.highX - ( curveTension * deltaX );
			y1 = po.highY - ( curveTension * deltaY );
			// The control points keep the y of their own end points, so the tangent is flat at
			// every data point. With curveTension 0.3 and a 60px step, the controls sit 18px in
			// from each end.
			highPath.cubicTo( x0 , prevPo.highY , x1 , po.highY , po.highX , po.highY );

			// low
			deltaX = po.lowX - prevPo.lowX;
			deltaY = po.lowY - prevPo.lowY;

			// 低温点坐标
			x0 = prevPo.lowX + ( curveTension * deltaX );
			y0 = prevPo.lowY + ( curveTension * deltaY );
			x1 = po.lowX - ( curveTension * deltaX );
			y1 = po.lowY - ( curveTension * deltaY );
			// layoutPoints gives lowX and highX the same value, so ending at po.highX lands on the
			// low point.
			lowPath.cubicTo( x0 , prevPo.lowY , x1 , po.lowY , po.highX , po.lowY );
			prevPo = po;
		}

		// 画高温曲线
		canvas.drawPath( highPath , highLinePaint );
		// 画低温曲线
		canvas.drawPath( lowPath , lowLinePaint );
	}

	/**
	 * 画段, 不圆滑
	 *
	 * @param canvas
	 */
	private void drawSegments( Canvas canvas )
	{
		// A straight-line alternative to drawCurves that draws len - 1 segments between
		// neighboring points.
		int len = points.size();

		for ( int i = 0 ; i < len ; ++i )
		{
			// 段叠加段, 同时传入段位计算, 用于设置颜色
			if ( i + 1 < len )
				drawSegment( canvas , i , points.get( i ) , points.get( i + 1 ) );
		}
	}

	/**
	 * 画线段, 用于渲染段
	 *
	 * @param canvas
	 * @param po0
	 *            起点
	 * @param po1
	 *            终点
	 */
	private void drawSegment( Canvas canvas , int index , TemperaturePoint po0 , TemperaturePoint po1 )
	{

		// 画高温线段
		canvas.drawLine( po0.highX , po0.highY , po1.highX , po1.highY , highLinePaint );

		// 画低温线段
		canvas.drawLine( po0.lowX , po0.lowY , po1.lowX , po1.lowY , lowLinePaint );
	}

	/**
	 * dp 转 px
	 *
	 * @param dp
	 */
	private int dpToPx( float dp )
	{
		return DeviceUtils.dpToPx( context , dp );
	}


	/**
	 * 布局, 计算高温低温点的坐标
	 *
	 * @param points
	 */
	private void layoutPoints( ArrayList<TemperaturePoint> points )
	{
		// Keeps the caller's list; its TemperaturePoint objects are mutated in place with pixel
		// coordinates.
		this.points = points;
		// 计算最高和最低温度
		int len = 0;

		// 通过屏幕宽度计算出平均segment的宽度
		// 屏幕宽度/最大需要显示的段数
		float screenWidth = DeviceUtils.pxToDp( context , DeviceUtils.getScreenWidth( context ) );
		// The screen width is converted to dp and split into segmentCount columns, so about
		// segmentCount points fit on one screen.
		stepX = ( ( screenWidth * 1.00f ) / segmentCount );
		halfStepX = stepX / 2;

		float baseHeight = 0;

		TemperaturePoint po = null;
		// The sentinels are reset so that a range from an earlier render cannot leak into this
		// one.
		maxTemp = Integer.MIN_VALUE;
		minTemp = Integer.MAX_VALUE;
		// 找出最高点和最低点
		for ( TemperaturePoint temperaturePoint : points )
		{
			// The maximum comes only from highTemp and the minimum only from lowTemp, so together
			// they span both curves.
			if ( maxTemp < temperaturePoint.highTemp )
			{
				maxTemp = temperaturePoint.highTemp;
			}
			if ( minTemp > temperaturePoint.lowTemp )
			{
				minTemp = temperaturePoint.lowTemp;
			}
		}

		// 初始化baseHeight, 用于后面计算具体的点坐标
		baseHeight = topPadding + highTextMargin + highTextHeight;

		len = this.points.size();
		for ( int i = 0 ; i < len ; ++i )
		{
			po = this.points.get( i );
			// 计算x坐标, 并转换单位
			po.highX = dpToPx( i * stepX + halfStepX );
			// y grows downward, so a warmer day sits higher. For example, with baseHeight 48,
			// maxTemp 25, highTemp 20 and scale 4.3, y is 48 + 21.5 = 69.5dp before conversion.
			po.highY = dpToPx( baseHeight + ( ( maxTemp - po.highTemp ) * scale ) );

			po.lowX = dpToPx( i * stepX + halfStepX );
			// The same formula as the high point plus curveGap, with the same x, so both dots of a
			// day line up vertically.
			po.lowY = dpToPx( baseHeight + ( ( maxTemp - po.lowTemp ) * scale ) + curveGap );
		}

		// 设置点的数量...
		setPointCount( len );

	}

	/**
	 * 创建图表画布
	 */
	@NonNull
	private Canvas createCanvas()
	{
		// 创建bitmap, 创建画布
		int width = ( int ) ( stepX * pointCount );
		// Everything here is in dp. With the defaults, 18dp text heights and a range of 5 to 25
		// degrees, this is 20+20+10+10+18+18+10+86 = 192dp.
		int height = topPadding + bottomPadding + lowTextMargin + highTextMargin + highTextHeight + lowTextHeight + curveGap + ( ( int ) ( ( maxTemp - minTemp ) * scale ) );
		// The pixel offsets must be set before drawPoints runs, which is why renderChart calls
		// this before drawChart.
		this.lowTextOffset = dpToPx( lowTextMargin );
		this.highTextOffset = dpToPx( highTextMargin );
		this.curveGapPx = dpToPx( curveGap );

		// 转换单位
		width = DeviceUtils.dpToPx( context , width );
		// Width and height are integer dp values and are converted to px only here, just before
		// the bitmap is allocated.
		height = DeviceUtils.dpToPx( context , height );

		// RGB_565 has no alpha channel, so the erased background is fully opaque.
		bitmap = Bitmap.createBitmap( width , height , Config.RGB_565 );

		// 设置背景
		bitmap.eraseColor( backgroundColor );

		return new Canvas( bitmap );

	}

	// ======== 各种setter 和 getter 包括set之后更新

	public int getSegmentCount()
	{
		return segmentCount;
	}

	public void setSegmentCount( int segmentCount )
	{
		// Read only in layoutPoints, so a change takes effect at the next render.
		this.segmentCount = segmentCount;
	}

	public int getPointCount()
	{
		return pointCount;
	}

	public void setPointCount( int pointCount )
	{
		// Called by layoutPoints with the list size, so a value set from outside is replaced on
		// each render.
		this.pointCount = pointCount;
	}

	public float getLineWidth()
	{
		return lineWidth;
	}

	public void setLineWidth( float lineWidth )
	{
		this.lineWidth = lineWidth;
		// Stores the pixel value, so getLineWidth then returns px; initPaints reapplies it on
		// every render.
		this.lineWidth = dpToPx( lineWidth );
		lowLinePaint.setStrokeWidth( this.lineWidth );
		highLinePaint.setStrokeWidth( this.lineWidth );
	}

	public boolean isSaveToCache()
	{
		return saveToCache;
	}

	public void setSaveToCache( boolean saveToCache )
	{
		this.saveToCache = saveToCache;
	}

	public int getTopPadding()
	{
		return topPadding;
	}

	public void setTopPadding( int topPadding )
	{
		this.topPadding = topPadding;
	}

	public int getBottomPadding()
	{
		return bottomPadding;
	}

	public void setBottomPadding( int bottomPadding )
	{
		this.bottomPadding = bottomPadding;
	}

	public float getScale()
	{
		return scale;
	}

	public void setScale( float scale )
	{
		// The number of dp per degree; the height of both curves and of the bitmap scales with it.
		this.scale = scale;
	}

	public int getLowTextSize()
	{
		return lowTextSize;
	}

	public void setLowTextSize( int lowTextSize )
	{
		// Applied only when initPaints next runs, which renderChart does at its start.
		this.lowTextSize = lowTextSize;
	}

	public int getHighTextSize()
	{
		return highTextSize;
	}

	public void setHighTextSize( int highTextSize )
	{
		this.highTextSize = highTextSize;
	}

	public int getBackgroundColor()
	{
		return backgroundColor;
	}

	public void setBackgroundColor( int backgroundColor )
	{
		this.backgroundColor = backgroundColor;
	}

	public int getHighLineColor()
	{
		return highLineColor;
	}

	public void setHighLineColor( int highLineColor )
	{
		this.highLineColor = highLineColor;
		// Updates the paint at once; initPaints also reapplies this field on every render.
		highLinePaint.setColor( highLineColor );
	}

	public int getLowLineColor()
	{
		return lowLineColor;
	}

	public void setLowLineColor( int lowLineColor )
	{
		this.lowLineColor = lowLineColor;
		lowLinePaint.setColor( lowLineColor );
	}

	public int getHighTextMargin()
	{
		return highTextMargin;
	}

	public void setHighTextMargin( int highTextMargin )
	{
		this.highTextMargin = highTextMargin;
	}

	public int getLowTextMargin()
	{
		return lowTextMargin;
	}

	public void setLowTextMargin( int lowTextMargin )
	{
		this.lowTextMargin = lowTextMargin;
	}

	public int getCurveGap()
	{
		return curveGap;
	}

	public void setCurveGap( int curveGap )
	{
		// Affects both the low points' y and the bitmap height from the next render.
		this.curveGap = curveGap;
	}


}
