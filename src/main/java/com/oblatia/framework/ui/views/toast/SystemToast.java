/*
 * Wraps a platform Toast behind ToastApi. setView replaces the Toast, and when ToastHelper does
 * not call for a custom toast, it uses reflection to swap the Toast's internal handler for
 * SafeToastHandler. That handler logs and drops a WindowManager.BadTokenException instead of
 * letting it escape message dispatch. setText writes into the R.id.tvToast TextView of the last
 * view given. Call setView before the gravity and duration setters, because it discards the
 * previous Toast along with those settings.
 */
package com.oblatia.framework.ui.views.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.util.ToastHelper;

import java.lang.reflect.Field;

public class SystemToast implements ToastApi
{
	private Context context;
	private Toast   toast;
	private View    view;

	public SystemToast( Context context )
	{
		// The application context is kept so that the Toast does not hold on to a shorter-lived
		// context.
		this.context = context.getApplicationContext();
		if ( toast == null )
			toast = new Toast( context.getApplicationContext() );
	}

	public Toast getToast()
	{
		return toast;
	}

	@Override
	public void setView( View view )
	{
		// The old Toast is cancelled and dropped; replaceHandler then creates the new one, so
		// earlier gravity and duration settings are lost.
		if ( toast != null )
		{
			toast.cancel();
			toast = null;
		}
		//   替换handler兼容
		replaceHandler();
		this.view = view;
		this.toast.setView( view );
	}

	private void replaceHandler()
	{
		// A new Toast is created even when the reflection below is skipped or fails.
		this.toast = new Toast( context );
		if ( !ToastHelper.shouldUseCustomToast() )
		{
			try
			{
				// Reads the Toast's private mTN object and its mHandler field; if either is
				// missing, the exception is ignored and the plain handler stays.
				Field tnField = Toast.class.getDeclaredField( "mTN" );
				tnField.setAccessible( true );
				Object tn = tnField.get( toast );
				Field handlerField = tnField.getType().getDeclaredField( "mHandler" );
				handlerField.setAccessible( true );
				Handler handler = ( Handler ) handlerField.get( tn );
				// The original handler is wrapped rather than replaced, so normal show and hide
				// messages still reach it.
				handlerField.set( tn , new SafeToastHandler( handler ) );
			}
			catch ( Exception e )
			{
			}
		}
	}


	@Override
	public void setText( String text )
	{
		if ( view != null )
		{
			// Does nothing unless the view set earlier contains a TextView with this id.
			TextView textView = ( TextView ) view.findViewById( R.id.tvToast );
			if ( textView != null )
			{
				textView.setText( text );
			}
		}
	}

	@Override
	public void setGravity( int gravity , int xOffset , int yOffset )
	{
		this.toast.setGravity( gravity , xOffset , yOffset );
	}

	@Override
	public void setDuration( int duration )
	{
		this.toast.setDuration( duration );
	}

	@Override
	public int getDuration()
	{
		return this.toast.getDuration();
	}

	@Override
	public void show()
	{
		toast.show();
	}

	private static final class SafeToastHandler extends Handler
	{
		private Handler target;

		private SafeToastHandler( Handler handler )
		{
			target = handler;
		}

		@Override
		public void dispatchMessage( Message msg )
		{
			try
			{
				// Only BadTokenException is caught here; any other exception from the wrapped
				// handler propagates as before.
				target.dispatchMessage( msg );
			}
			catch ( WindowManager.BadTokenException e )
			{
				Log.w( SystemToast.class.getSimpleName() , e.getMessage() );
			}
		}
	}

}
