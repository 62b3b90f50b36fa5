/*
 * Implements ToastApi by adding the view straight to the WindowManager as its own window, then
 * removing it after duration milliseconds. Setters only store values; show applies them and works
 * only on the main thread. A Timer waits out the duration, then posts removal back through a
 * main-looper handler. setView must come before show, since hideView reads view.getParent().
 * setText does nothing, so text must already be on the view.
 */
package com.velnenex.period.base.toast;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.velnenex.period.base.R;
import com.oblatia.framework.ui.views.toast.ToastApi;

import java.util.Timer;
import java.util.TimerTask;

public class WindowToast implements ToastApi{
    private Context context;
    private WindowManager windowManager;
    private View view;
    private WindowManager.LayoutParams layoutParams;

    private int gravity;
    private int xOffset;
    private int yOffset;
    /**
     * Used until setDuration replaces it.
     */
    private int duration=2000;
    private Handler handler;
    private Timer timer;

    public WindowToast(Context context) {
        this.context = context;
        init();
    }

    @Override
    public void setView(View view) {
        this.view = view;
    }

    @Override
    public void setText(String text) {

    }

    @Override
    public void setGravity(int gravity, int xOffset, int yOffset) {
        this.gravity = gravity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    @Override
    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public void show() {
        // Calls from other threads are ignored, not posted.
        if(Thread.currentThread() == Looper.getMainLooper().getThread()){
            showView();
        }
    }

    private void init(){
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.windowAnimations = R.style.Animation_Toast;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The window type depends on SDK level: application overlay from API 26, phone type on
            // API 24 and 25, and toast type below API 24.
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        // Keeps the screen on while shown. The window never takes focus or touches, so input
        // passes to what lies beneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

        // Lets the Timer's background thread hand removal back to the main thread.
        handler = new Handler(Looper.getMainLooper());

    }

    private void showView(){
        // Removes a view still showing and cancels its timer, so a repeat show restarts the
        // countdown. Without this, WindowManager would reject adding an already attached view.
        hideView();
        layoutParams.gravity = gravity;
        layoutParams.x = xOffset;
        layoutParams.y = yOffset;
        windowManager.addView(view, layoutParams);
        // Each show starts a new Timer thread; hideView cancels it.
        timer = new Timer();
        // duration 毫秒后回到主线程移除视图
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The view is removed on the main thread, the same thread that added it.
                handler.post(new Runnable() {
                    public void run() {
                        hideView();
                    }
                });
            }
        }, duration);
    }

    private void hideView(){
        try {
            // getParent() is non-null only while attached, which stops removeView running on a
            // view already gone.
            if(view.getParent()!=null){
                windowManager.removeView(view);
            }
            if(timer!=null){
                // Cancelling ends the timer's thread and drops any task still waiting.
                timer.cancel();
                timer = null;
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
