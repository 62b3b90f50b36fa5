/*
 * Reads the battery voltage on demand by briefly registering a receiver for the battery-changed
 * broadcast, waiting on that receiver's monitor until it stores a nonzero voltage, then
 * unregistering it. The single instance shares the voltage and registration flag between the
 * calling thread and the receiver callback.
 */
package com.oblatia.detector.hardware;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import com.oblatia.detector.config.DetectorConfig;
import com.oblatia.sdk.core.Logger2;

public class BatteryMonitor {
    private static final String TAG = "battery";

    private volatile boolean receiverRegistered;
    private volatile int voltage;
    
    private static class InstanceHolder {
        private static final BatteryMonitor instance = new BatteryMonitor();
    }

    public static BatteryMonitor getInstance() {
        return InstanceHolder.instance;
    }


    private BatteryMonitor() {
    }


    /**
     * Inside this anonymous class, this is the receiver object itself, so notifyAll wakes a thread
     * waiting in getVoltage on batteryReceiver.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
                synchronized (this) {
                    notifyAll();
                }
            }
        }
    };


    /**
     * 获取电池电压测量值
     * 
     * @return 电池电压
     */
    public int getVoltage() {
        int voltageValue = 0;
        registerBatteryReceiver();
        try {
            synchronized (batteryReceiver) {
                int cnt = 0;
                // Waits at most four rounds of two seconds, about eight seconds, and stops early
                // once voltage is nonzero; since voltage is never reset, a later call finding a
                // stored value skips waiting and returns it.
                while (voltage == 0 && cnt < 4) {
                    cnt++;
                    Logger2.debug(TAG, "wait cnt="+cnt);
                    batteryReceiver.wait(2000);
                }
            }
        } catch (Exception e) {
            Logger2.error(TAG, "getValuesSync failed: " + e.getMessage());
        } finally {
            voltageValue = voltage;
            unregisterBatteryReceiver();
        }
        return voltageValue;
    }
    

    /**
     * The flag keeps repeat calls from registering the same receiver twice.
     */
    private synchronized void registerBatteryReceiver(){
        if(! receiverRegistered){
            receiverRegistered = true;
            Context context = DetectorConfig.context;
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            context.registerReceiver(batteryReceiver, ifilter);
            Logger2.debug(TAG, "register battery receiver.");
        }
    }
    
    private synchronized void unregisterBatteryReceiver(){
        if(receiverRegistered){
            Context context = DetectorConfig.context;
            context.unregisterReceiver(batteryReceiver);
            receiverRegistered = false;
            Logger2.debug(TAG, "unregister battery receiver.");
        }
    }

}
