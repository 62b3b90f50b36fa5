/*
 * Shows a view as a toast by adding it straight to the WindowManager, with a window type chosen by
 * API level. show works only on the main thread and does nothing elsewhere. Each show removes any
 * previous window, adds the view, and starts a Timer whose task posts a removal back to the main
 * thread after duration milliseconds. setView must come before show, because both adding and
 * removing operate on that view.
 */
package com.oblatia.framework.ui.views.toast;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.oblatia.framework.ui.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 使用WindowManager实现的toast
 */
public class WindowToast implements ToastApi
{
	private Context                    context;
	private WindowManager.LayoutParams layoutParams;
	private WindowManager              windowManager;

	private View    view;
	/**
	 * Unlike Toast's LENGTH constants, this is a plain delay in milliseconds passed to
	 * Timer.schedule.
	 */
	private int     duration = 2000; // 2000ms
	private int     gravity;
	private int     xOffset;
	private int     yOffset;
	private Handler handler;
	private Timer   timer;

	public WindowToast( Context context )
	{
		this.context = context;
		initParams();
	}

	@Override
	public void setView( View view )
	{
		this.view = view;
	}

	@Override
	public void setText( String text )
	{

	}

	@Override
	public void setGravity( int gravity , int xOffset , int yOffset )
	{
		this.gravity = gravity;
		this.xOffset = xOffset;
		this.yOffset = yOffset;
	}

	@Override
	public void setDuration( int duration )
	{
		this.duration = duration;
	}

	@Override
	public int getDuration()
	{
		return duration;
	}

	@Override
	public void show() throws Exception
	{
		// 只在主线程中显示
		if ( Thread.currentThread() == Looper.getMainLooper().getThread() )
		{
			// A call from any other thread returns silently without showing anything.
			showView();
		}
	}

	private void initParams()
	{
		this.windowManager = ( WindowManager ) context.getSystemService( android.content.Context.WINDOW_SERVICE );
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		layoutParams.windowAnimations = R.style.Animation_Toast;
		// TYPE_APPLICATION_OVERLAY is used from API 26, TYPE_PHONE from API 24, and TYPE_TOAST
		// below that.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O )
		{ // android 8.0 起使用 TYPE_APPLICATION_OVERLAY
			layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		}
		else if ( Build.VERSION.SDK_INT >= 24 )
		{
			layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		}
		else
		{
			layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		}
		// Not focusable and not touchable, so the window never takes input from the app underneath
		// it.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

		// Bound to the main looper so that the Timer's background thread can hand the removal back
		// to the UI thread.
		handler = new Handler( Looper.getMainLooper() );
	}

	private void showView() throws Exception
	{
		// Removes any window still shown and cancels its timer, so repeated show calls never stack
		// the view twice.
		hideView();
		layoutParams.gravity = gravity;
		layoutParams.x = xOffset;
		layoutParams.y = yOffset;
		windowManager.addView( view , layoutParams );
		timer = new Timer();
		// Timer runs on its own thread, so the task only posts to handler instead of touching the
		// window itself.
		timer.schedule( new TimerTask()
		{
			@Override
			public void run()
			{
				handler.post( new Runnable()
				{
					@Override
					public void run()
					{
						hideView();
					}
				} );
			}
		} , duration );
	}

	private void hideView()
	{
		try
		{
			// Removes the view only if it is currently attached; exceptions are printed and
			// ignored.
			if ( view.getParent() != null )
			{
				windowManager.removeView( view );
			}
			if ( timer != null )
			{
				// Cancelling also ends the Timer's thread, and clearing the field lets the next
				// showView start a fresh one.
				timer.cancel();
				timer = null;
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}

	}



}
