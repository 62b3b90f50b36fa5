/*
 * Stores and reads two sound identifiers in the app's private SharedPreferences file "data_saver".
 * getInstance() creates a single shared instance on first use; its constructor takes the context
 * from AppContext and fails with a RuntimeException if that context is still null.
 * setNotificationSound and getNotificationSound pick the key from the type:
 * TYPE_NOTIFICATION_SOUND maps to "notification_sound" and every other value maps to
 * "notification_sound_tsk".
 */
package com.oblatia.framework.notify;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblatia.framework.app.AppContext;

public class RingtoneManager {
    private static final String TAG = "RingManager";
    public static final String PREFS_NAME = "data_saver";
    public static final int DEFAULT_TYPE = 1002;
    /**
     * 系统铃声
     */
    public static final String SYSTEM_RINGTONE_KEY = "SYSTEM_RINGTONE";
    /**
     * 通知铃声
     */
    public static final String KEY_NOTIFICATION_SOUND = "notification_sound";
    /**
     * 待办铃声
     */
    public static final String KEY_NOTIFICATION_SOUND_TSK = "notification_sound_tsk";

    public static final int TYPE_TASK = 1001; // 待办类型
    public static final int TYPE_NOTIFICATION_SOUND = 1002; // 通知铃声
    public static final int TYPE_OTHER = 1003; // 其他

    public static final String SILENT_VIBRATE_PATTERN = "0:0:0:0:0:0:0";
    public static final String DEFAULT_VIBRATE_PATTERN = "1:1:1:1:1:1:1";
    public static final String INTERNAL_RINGTONE_PREFIX = "internalringtone_";
    /**
     * Lists 1000 followed by the three type constants in ascending order; nothing in this class
     * reads the array.
     */
    public static final int[] TYPE_IDS = {1000, TYPE_TASK, TYPE_NOTIFICATION_SOUND,
            TYPE_OTHER};
    private SharedPreferences prefs;
    private Context context;
    private static RingtoneManager instance;

    /**
     * If the constructor throws, instance stays null, so the next call tries again to create it.
     */
    public static RingtoneManager getInstance() {
        if (instance == null) {
            instance = new RingtoneManager();
        }
        return instance;
    }

    private RingtoneManager() {
        context = AppContext.getContext();
        if (context == null) {
            throw new RuntimeException("Context is null,you must excute QuavolixFramework.init before");
        }
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor getEditor() {
        return prefs.edit();
    }

    /**
     * 设置通知铃声
     * RingtoneManager.TYPE_NOTIFICATION_SOUND 通知铃声
     | RingtoneManager.TYPE_TASK 待办
     */
    public void setNotificationSound(String soud, int type) {
        // Any type other than 1002 is stored under the task key, including TYPE_TASK (1001),
        // TYPE_OTHER (1003) and unknown values.
        if (type == RingtoneManager.TYPE_NOTIFICATION_SOUND) {
            // commit() writes to disk synchronously before returning, so an immediate read sees
            // the new value.
            getEditor().putString(KEY_NOTIFICATION_SOUND, soud).commit();
        } else {
            getEditor().putString(KEY_NOTIFICATION_SOUND_TSK, soud).commit();
        }
    }

    /**
     * 获取通知铃声
     * RingtoneManager.TYPE_NOTIFICATION_SOUND 通知铃声
     | RingtoneManager.TYPE_TASK 待办
     */
    public String getNotificationSound(int type) {
        if (type == RingtoneManager.TYPE_NOTIFICATION_SOUND) {
            // Returns null when no sound has been stored for that key.
            return prefs.getString(KEY_NOTIFICATION_SOUND, null);
        } else {
            return prefs.getString(KEY_NOTIFICATION_SOUND_TSK, null);
        }
    }
}
