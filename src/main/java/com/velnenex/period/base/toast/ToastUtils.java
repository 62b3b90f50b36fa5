/*
 * Shows centered text toasts from any thread. show and showResourceOnMainThread move work onto the
 * main looper, showOnMainThread checks the thread again, and showToast does the drawing. showToast
 * uses one shared ToastApi instance and one shared view. shouldUseCustomToast picks the
 * implementation the first time, from manufacturer, model and SDK level. If showing fails,
 * showToast switches to the other implementation and retries once, and that switch persists.
 */
package com.velnenex.period.base.toast;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velnenex.period.base.R;
import com.oblatia.framework.app.AppContext;
import com.oblatia.framework.ui.views.toast.SystemToast;
import com.oblatia.framework.ui.views.toast.ToastApi;

public class ToastUtils {
	private static final String TAG = "ToastUtils";
	/**
	 * Created on the first showToast call and reused afterwards; only the retry path replaces it.
	 */
	private static ToastApi toast;
	private static View toastView;
	/**
	 * Main-looper handler shared by show and showResourceOnMainThread, created on the first call
	 * that needs it.
	 */
	private static Handler handler;
	public static void show(final Context context,final String text){
		try {
			// Null or empty text shows nothing.
			if(!TextUtils.isEmpty(text)){
				if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
					showOnMainThread(context, text);
				} else {
					if (handler == null) {
						handler = new Handler(Looper.getMainLooper());
					}
					handler.post(new Runnable() {
						public void run() {
							showOnMainThread(context, text);
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showOnMainThread(final Context context, final String text){
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			// Every toast shown through here lasts 3000; WindowToast treats that value as
			// milliseconds.
			showToast(context, text, 3000);
		}else{
			// A new handler is made on each call here instead of using the shared field.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					showToast(context, text, 3000);
				}
			});

		}
	}

	public static void showToast(final Context context, final String text, int duration){
		try {
			if(toast==null){
				// A true result selects SystemToast; false selects WindowToast, which is built on
				// the application context.
				if(shouldUseCustomToast()){
					toast = new SystemToast(context);
				}else {
					toast = new WindowToast(context.getApplicationContext());
				}
			}
			// A WindowToast keeps reusing one inflated view, while a SystemToast gets a freshly
			// inflated view on every show.
			if(toastView==null||toast instanceof SystemToast){
				toastView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.layout_toast, null);
			}
			toast.setView(toastView);
			TextView tv = (TextView) toastView.findViewById(R.id.tvToast);
			tv.setText(text);

			toast.setDuration(duration);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} catch (Exception e) {
			e.printStackTrace();
			// 当前实现显示失败时换另一种实现重试
			try{
				// The implementation is swapped in both directions. If toast is still null because
				// its constructor threw, neither branch runs, setView throws NullPointerException,
				// and the inner catch prints it.
				if(toast instanceof SystemToast){
					toast = new WindowToast(context.getApplicationContext());
				}else if(toast instanceof WindowToast){
					toast = new SystemToast(context);
				}
				if(toastView==null||toast instanceof SystemToast){
					toastView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.layout_toast, null);
				}
				toast.setView(toastView);
				TextView tv = (TextView) toastView.findViewById(R.id.tvToast);
				tv.setText(text);

				toast.setDuration(duration);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}catch (Exception e1){
				e1.printStackTrace();
			}
		}
	}
    public static void showResource(Context context,final int text){
        // The resource id is resolved on the caller's thread; a bad id throws here, uncaught.
        showOnMainThread(context, context.getResources().getString(text));
    }
	public static void showResourceOnMainThread(final Context context,final int text){
		try {
			// runOnUiThread runs at once when already on the UI thread and posts otherwise.
			// Non-activity contexts always post through the shared handler.
			if(context instanceof Activity){
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							showResource(context,text);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}else {
				if (handler == null) {
					handler = new Handler(Looper.getMainLooper());
				}
				handler.post(new Runnable() {
					public void run() {
						showResource(context,text);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showWithAppContext(String text){
		show(AppContext.getContext(), text);
	}

	/**
	 * 判断是否使用SystemToast，返回false时使用和Window绑定的WindowToast
	 * 一些手机实现了权限管理，不支持Window绑定的方式，故在这里加判断
     */
	public static boolean shouldUseCustomToast(){
		// Checks run in order and the first match wins; true means SystemToast.
		String brand = Build.MANUFACTURER;
		if(brand.toLowerCase().contains("xiaomi")){
			return true;
		}
		// Below API 24, every device uses SystemToast.
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.N){
			return true;
		}
		// On API 26 and above this is true except for three pairs: COL-AL10 or PACM00 on API 27,
		// and MI 6 on API 26. Those pairs fall through, and the next check needs API 24, so they
		// get false.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O
				&&(Build.VERSION.SDK_INT!=Build.VERSION_CODES.O_MR1||!com.oblatia.sdk.core.DeviceUtils.getDeviceModel().equalsIgnoreCase("COL-AL10"))
				&&(Build.VERSION.SDK_INT!=Build.VERSION_CODES.O_MR1||!com.oblatia.sdk.core.DeviceUtils.getDeviceModel().equalsIgnoreCase("PACM00"))
				&&(Build.VERSION.SDK_INT!=Build.VERSION_CODES.O||!com.oblatia.sdk.core.DeviceUtils.getDeviceModel().equalsIgnoreCase("MI 6"))){
			return true;
		}
		// On API 24 only this brand uses SystemToast. Other brands on API 24, and any device on
		// API 25 reaching here, get WindowToast.
		if(Build.VERSION.SDK_INT==Build.VERSION_CODES.N
				&&brand.toLowerCase().contains("meizu")){
			return true;
		}
		return false;
	}
}
