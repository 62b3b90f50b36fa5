/*
 * Lazily created singleton that reads the notification switches from preferences. Do-not-disturb
 * defaults to off, while sound and vibration default to on when their keys were never stored.
 */
package com.velnenex.menstrualcycle.ui.setting;

import android.content.Context;

import com.oblatia.framework.storage.PreferenceUtils;

/**
 * 通知提示的控制接口
 */
public class NotifySettingController {

    private static NotifySettingController instance;
    private String TAG = "NotifySettingController";

    public static NotifySettingController getInstance(){
        if(instance==null) instance = new NotifySettingController();
        return instance;
    }

    /**
     * 判断 勿扰时段是否开启
     */
    public boolean isNoDisturbOn(Context context){
        return PreferenceUtils.getBoolean(context,"notify_no_disturb",false);
    }

    /**
     * 判断 声音是否开启
     */
    public boolean isSoundOn(Context context){
        // These keys have to match the ones the settings writers use; a missing key simply yields
        // the default given here.
        return PreferenceUtils.getBoolean(context,"notify_sound_open",true);
    }
    /**
     * 判断 振动是否开启
     */
    public boolean isVibrateOn(Context context){
        return PreferenceUtils.getBoolean(context,"notify_zhendong_open",true);
    }

}
