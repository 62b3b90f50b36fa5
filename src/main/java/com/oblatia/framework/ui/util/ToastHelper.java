/*
 * Shows a centred toast with a custom layout through one of two ToastApi implementations, chosen
 * once and then cached with the inflated view. Calls from background threads are posted to the
 * main looper, an optional interceptor can drop a toast, and a failed show is retried once with
 * the other implementation. Exceptions are printed rather than thrown to the caller, except for
 * resource lookup in showToastById.
 */
package com.oblatia.framework.ui.util;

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

import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.views.toast.SystemToast;
import com.oblatia.framework.ui.views.toast.ToastApi;
import com.oblatia.framework.ui.views.toast.WindowToast;
import com.oblatia.sdk.core.DeviceUtils;

public class ToastHelper {

    private static final String TAG = "ToastUtils";

    private static boolean enabled;
    /**
     * The enable methods always set this pair together, so at most one is true. With neither set,
     * shouldUseCustomToast decides.
     */
    private static boolean customMode;
    private static boolean systemMode;

    /**
     * Reused across calls while the implementation is WindowToast, and re-inflated on each show
     * while it is SystemToast.
     */
    private static View toastView;
    /**
     * Chosen on the first show and then kept. Calling an enable method later does not replace it;
     * only the fallback in showToastWithDuration swaps it.
     */
    private static ToastApi toastImpl;
    public static ToastInterceptor toastInterceptor;

    /**
     * Created on the first off-main-thread call and bound to the main looper.
     */
    private static Handler mainHandler;


    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        ToastHelper.enabled = enabled;
    }

    public static void setInterceptor(ToastInterceptor toastInterceptor) {
        ToastHelper.toastInterceptor = toastInterceptor;
    }

    /**
     * Null or empty messages are ignored. Off the main thread, the call is posted to the main
     * looper.
     */
    public static void showToast(final Context context, final String message) {
        try {
            if (!TextUtils.isEmpty(message)) {
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    showToastDefault(context, message);
                } else {
                    if (null == mainHandler) {
                        mainHandler = new Handler(Looper.getMainLooper());
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showToastDefault(context, message);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void enableCustomMode() {
        customMode = true;
        systemMode = false;
    }

    public static void enableSystemMode() {
        customMode = false;
        systemMode = true;
    }

    public static boolean shouldUseCustomToast() {
        final String manufacturer = android.os.Build.MANUFACTURER;
        // Because && binds tighter than ||, the model exceptions only narrow the API 26-and-above
        // clause. They cannot override the below-24 clause or either manufacturer clause.
        return manufacturer.toLowerCase().contains("") || Build.VERSION.SDK_INT < 24 || (Build.VERSION.SDK_INT >= 26 && !(Build.VERSION.SDK_INT == 27 && DeviceUtils.getModel(null).equalsIgnoreCase("COL-AL10"))
                && !(Build.VERSION.SDK_INT == 27 && DeviceUtils.getModel(null).equalsIgnoreCase("PACM00")) && !(Build.VERSION.SDK_INT == 26 && DeviceUtils.getModel(null).equalsIgnoreCase(""))) || (Build.VERSION.SDK_INT == 24 && manufacturer.toLowerCase().contains(""));
    }

    public static void showToastWithDuration(final Context context, final String message, final int duration) {
        try {
            // Checked first, so a dropped toast creates no implementation or view and changes no
            // state.
            if (null != toastInterceptor && toastInterceptor.shouldIntercept()) {
                return;
            }
            if (null == toastImpl) {
                // customMode selects SystemToast and systemMode selects WindowToast. WindowToast
                // always gets the application context, while SystemToast gets the caller's
                // context.
                if (customMode) {
                    toastImpl = new SystemToast(context);
                } else {
                    if (systemMode) {
                        toastImpl = new WindowToast(context.getApplicationContext());
                    } else {
                        if (shouldUseCustomToast()) {
                            toastImpl = new SystemToast(context);
                        } else {
                            toastImpl = new WindowToast(context.getApplicationContext());
                        }
                    }
                }
            }
            if (null == toastView || toastImpl instanceof SystemToast) {
                toastView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.layout_toast, null);
            }
            toastImpl.setView(toastView);
            // The layout_toast layout must contain a TextView with id tvToast, whose text is
            // replaced on every show.
            TextView tvToast = (TextView) toastView.findViewById(R.id.tvToast);
            tvToast.setText(message);
            toastImpl.setDuration(duration);
            toastImpl.setGravity(Gravity.CENTER, 0, 0);
            toastImpl.show();
        } catch (Exception e) {
            e.printStackTrace();
            // Swaps the cached implementation to the other type and retries once. The swap stays
            // in place for later toasts.
            try {
                // 尝试一下备用方案
                if (toastImpl instanceof SystemToast) {
                    toastImpl = new WindowToast(context.getApplicationContext());
                } else {
                    if (toastImpl instanceof WindowToast) {
                        toastImpl = new SystemToast(context);
                    }
                }
                if (null == toastView || toastImpl instanceof SystemToast) {
                    toastView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.layout_toast, null);
                }
                toastImpl.setView(toastView);
                TextView tvToast = (TextView) toastView.findViewById(R.id.tvToast);
                tvToast.setText(message);
                toastImpl.setDuration(duration);
                toastImpl.setGravity(Gravity.CENTER, 0, 0);
                toastImpl.show();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }


    /**
     * @param context
     * @param message
     * @see #showToastWithDuration(Context, String, int)
     * @deprecated
     */
    @Deprecated
    public static void showToastDefault(final Context context, final String message) {
        // showToastDefault is public, so it checks the thread itself. Its off-thread path builds a
        // new Handler on each call instead of using mainHandler.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // Passes a fixed 3000 as the duration.
            showToastWithDuration(context, message, 3000);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToastWithDuration(context, message, 3000);
                }
            });
        }
    }

    /**
     * @param context
     * @param resId
     * @deprecated
     */
    @Deprecated
    public static void showToastById(final Context context, final int resId) {
        // The string is resolved on the calling thread before any dispatch, so an unknown resId
        // throws Resources.NotFoundException to the caller.
        showToastDefault(context, context.getResources().getString(resId));
    }

    public static void showToastByIdSafe(final Context context, final int resId) {
        try {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                showToastById(context, resId);
            } else {
                // Off the main thread, an Activity context uses runOnUiThread, and any other
                // context uses the shared handler.
                if (context instanceof Activity) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                showToastById(context, resId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    if (null == mainHandler) {
                        mainHandler = new Handler(Looper.getMainLooper());
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showToastById(context, resId);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set through setInterceptor; returning true drops the toast before anything is shown.
     */
    public interface ToastInterceptor {

        boolean shouldIntercept();
    }
}
