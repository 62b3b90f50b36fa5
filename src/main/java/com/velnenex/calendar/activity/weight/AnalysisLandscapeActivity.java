/*
 * Base class for landscape analysis screens that close themselves once the phone is turned back
 * upright. onCreate styles the title bar (white title, transparent background) and looks up the
 * default accelerometer. Each onResume posts a task that registers the accelerometer listener 2000
 * ms later and re-arms shakeArmed. That listener finishes the activity the first time the Y-axis
 * reading exceeds 4. onPause and onDestroy cancel any pending registration and unregister the
 * listener; onDestroy also nulls the sensor fields.
 */
package com.velnenex.calendar.activity.weight;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;

import com.oblatia.framework.skin.SkinManager;
import com.velnenex.calendar.R;
import com.velnenex.period.base.activity.MenstrualBaseActivity;

public abstract class AnalysisLandscapeActivity extends MenstrualBaseActivity {
    private SensorManager sensorManager = null;
    private Sensor accelerometer = null;// 获取加速感应器
    /**
     * Shared between the delayed registration, which sets it to true, and the listener, which
     * clears it before calling finish(), so one registration finishes the activity at most once.
     */
    private boolean shakeArmed = true;
    private Handler delayHandler;

    // 延迟注册传感器所用的Handler
    private Handler getDelayHandler() {
        // Created lazily on first use, so the Handler binds to the looper of the thread that first
        // calls this, which is the thread running onResume.
        if (delayHandler == null) {
            delayHandler = new Handler();
        }
        return delayHandler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitleColor(getResources().getColor(R.color.white_a)).setRightTextColor(getResources().getColor(R.color.red_b)).setBackgroundResource(R.drawable.trans);
        SkinManager.getInstance().setViewBackground(getTitleBar(), R.drawable.trans);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering 2000 ms after resume means no reading taken in the first two seconds can
        // close the screen.
        getDelayHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The task can outlive onDestroy's null assignments only if it was never removed,
                // so it rechecks the manager before registering.
                if(sensorManager != null) {
                    shakeArmed = true;
                    sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
                }
            }
        }, 2000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(delayHandler != null) {
            // Passing null removes every pending callback, so a registration still waiting from
            // onResume never happens after the activity is paused.
            delayHandler.removeCallbacksAndMessages(null);
        }
        if(sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
        }
    }

    /**
     * 关闭界面
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called here; the listener is unregistered directly and the
        // activity is finished.
        if(sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(delayHandler != null ){
            delayHandler.removeCallbacksAndMessages(null);
        }
        try{
            if(sensorManager != null) {
                sensorManager.unregisterListener(sensorListener);
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            // Runs whether or not unregistering threw, so the listener and sensor references are
            // always released after destroy.
            sensorListener = null;
            sensorManager = null;
            accelerometer = null;
        }
    }

    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            try {
                float x = event.values[SensorManager.DATA_X];// 获取x轴的重力加速度
                float y = event.values[SensorManager.DATA_Y];// 获取y轴的重力加速度
                // Gravity reads about 9.8 m/s² on the axis pointing down. Held in landscape, most
                // of it lies on X and Y stays small; held upright, Y reads about 9 (9 > 4), which
                // counts as turning back.
                if (y > 4) {// 设备已转回竖直方向
                    if (shakeArmed) {// 检测到
                        shakeArmed = false;// 设置这个置定位false 防止快速触发多次检测到变量
                        finish();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };
}
