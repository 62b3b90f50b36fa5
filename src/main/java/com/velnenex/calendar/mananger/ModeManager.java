package com.velnenex.calendar.mananger;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblatia.app.common.account.AccountManager;
import com.oblatia.framework.storage.PreferenceUtils;
import com.velnenex.calendar.api.CalendarSettingsApi;
import com.velnenex.calendar.controller.AnalysisController;
import com.velnenex.calendar.controller.BiModeController;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.message.ValueHolder;
import com.velnenex.calendar.util.CalendarHelper;

import java.util.Calendar;

import de.greenrobot.event.EventBus;

/**
 * 身份管理者，切换身份时，需要处理的你懂的
 */
public class ModeManager  
{
    private static final String TAG = "IdentifyManager";
    
    /**
     * Name of the preferences file that holds the "mode" key.
     */
    public static final String PREFS_NAME = "param_saver";
    private Context context;
    private CalendarSettingsApi calendarConfig;
    
    public ModeManager(Context context, CalendarSettingsApi calendarConfig){
        this.calendarConfig = calendarConfig;
        this.context = context;
    }
    
    /**
     * 获取当前的身份参数
     * return 当前身份
     */
    public int getMode()
    {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        // Defaults to 0 (经期) when no mode is stored.
        return settings.getInt("mode", 0);
    }
    
    /**
     * 上一次的身份，只为身份切换记录
     * @return
     */
    public int getOldMode(){
        return PreferenceUtils.getInt("old_mode", context, 0);
    }
    
    /**
     * 判断是否更换了身份,如果更换了身份，0-经期，1-怀孕，2-备孕，3-辣妈
     * 
     * @param newMode
     */
    public boolean changeMode(int newMode){
    	try {
    		boolean changeIdentity = false;
    		int oldMode = getMode();
    		if (oldMode != newMode) {
    			/**
    			 * bi身份切换
    			 */
    			BiModeController.getInstance().reportMode(this.context, oldMode, newMode);
    			/**
    			 * 缓存身份
    			 */
    			PreferenceUtils.putInt("old_mode",oldMode,this.context);
    			context.getSharedPreferences(PREFS_NAME, 0).edit().putInt("mode", newMode).commit();
    			
    			AccountManager.getInstance().saveUserIdentify(context, newMode);
    			
    			calendarConfig.notifyIdentityChange(newMode);

    			changeIdentity = true;
    			
    			/**
    			 * 身份切换发送事件广播
    			 */
    			ValueHolder valueHolder = new ValueHolder(newMode);
    	    	EventBus.getDefault().post(valueHolder);
    		}
    		else {
    			// An unchanged mode is still rewritten and resaved to the account.
    			context.getSharedPreferences(PREFS_NAME, 0).edit().putInt("mode", newMode).commit();
    			AccountManager.getInstance().saveUserIdentify(context, newMode);
    		}
    		return changeIdentity;
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return false;
    }
    

    /**
     * 判断孩子是否出生3年以内
     *
     * @return <br/>
     *         true：出生三年以内<br/ >false：非辣妈身份或出生三年以外
     */
    public boolean isBabyBorn()
    {
        boolean result;
        if (!isPostpartum()) {
            result = false;
        } else {
            // Cloned so that adding 3 years leaves the configured birthday unchanged.
            Calendar babyBirthday = (Calendar)calendarConfig.getBabyBirthday2().clone();
            babyBirthday.add(Calendar.YEAR, 3);
            result = CalendarHelper.daysBetween(Calendar.getInstance(), babyBirthday) > 0;
        }
        return result;
    }
    
    /**
     * 判断是否为怀孕身份
     * @return
     */
    public boolean isPregnancyMode(){
    	return getMode() == 1;
    }
    
    public boolean isPrepareMode(){
    	return getMode() == 2;
    }
    public boolean isEnterJingQi(){
    	return getMode() == 0;
    }
    
    /**
     * 判断是否为辣妈身份
     * @return
     */
    public boolean isPostpartum(){
    	return getMode() == 3;
    }
    
    public boolean isPregnancyBabyMode(){
    	return getMode() == 4;
    }
    
    

    /**
     * 是否显示过切换身份弹框
     * 
     * @return
     */
    public boolean shouldShowModeSwitchDialog()
    {
        // The flag is kept per user id.
        return PreferenceUtils.getBoolean(context, "should_show_mode_dialog_" + CalendarController.getUserId(context), false);
    }

    /**
     * 设置是否显示过切换身份弹框
     * 
     * @param value
     */
    public void setShowModeSwitchDialog(boolean value)
    {
        PreferenceUtils.putBoolean(context, "should_show_mode_dialog_" + CalendarController.getUserId(context), value);
    }

    

    
    public String getIndentifyString()
    {
        return modeNameOf(getMode());
    }
    
    /**
     * 模式标识符转模式名
     * @param modeIndex 传入模式标识符
     */
    public static String modeNameOf(int modeIndex){
    	
    	// Unknown indices fall back to 经期, including 4, which isPregnancyBabyMode() checks for.
    	String name = "经期";
    	switch (modeIndex) {
		case 0:
			name = "经期";
			break;
		case 1:
			name = "怀孕";
			break;
		case 2:
			name = "备孕";
			break;
		case 3:
			name = "辣妈";
			break;

		default:
			break;
		}
    	return name;
    }


   


    // The names the other callers use for the methods above.

    public int getIdentifyModelValue() {
        return getMode();
    }

    public int getIdentityMode() {
        return getMode();
    }

    public boolean switchMode(int newMode) {
        return changeMode(newMode);
    }

    public boolean setMode(int newMode) {
        return changeMode(newMode);
    }

    public boolean setIdentifyModelValue(int newMode) {
        return changeMode(newMode);
    }

    public boolean isPregnant() {
        return isPregnancyMode();
    }

    public boolean isPregnancy() {
        return isPregnancyMode();
    }

    public boolean isEnterYunQi() {
        return isPregnancyMode();
    }

    public boolean isPreparePregnancy() {
        return isPrepareMode();
    }

    public boolean isPreparing() {
        return isPrepareMode();
    }


    /**
     * Whether the record lists show every day, those with only a test strip too: outside
     * pregnancy, as AllRecordController's list keeps them.
     */
    public boolean isShowAllRecords() {
        return !isStopAddRecord();
    }

    public int getIdentity() {
        return getMode();
    }

    /** Ovulation test strips and leukorrhea are recorded while trying to conceive. */
    public boolean isRecordEnabled() {
        return isPrepareMode();
    }

    /** Temperatures are basal temperatures while trying to conceive. */
    public boolean isBasalTemperatureMode() {
        return isPrepareMode();
    }

    /** Walking takes the place of sport among the habits during pregnancy. */
    public boolean isSanbuMode() {
        return isPregnancyMode();
    }

    /** During pregnancy no test-strip records are added to the lists. */
    public boolean isStopAddRecord() {
        return isPregnancyMode();
    }

    public boolean isMotherMode() {
        return isPostpartum();
    }

    /** Periods are tracked in the period mode. */
    public boolean isTracking() {
        return isEnterJingQi();
    }

    public boolean isPregnancyReportEnabled() {
        return isPregnancyMode();
    }

    /** Whether the user has any daily record. */
    public boolean hasRecord() {
        return !CalendarController.getInstance().getRecordManager().getRecords().isEmpty();
    }

    /** Whether periods are predicted (and reminded of): in every mode but pregnancy. */
    public boolean isEnabled() {
        return !isPregnancyMode();
    }

    /** Temperature analyses ask for a record while none is kept. */
    public boolean needsRecordPrompt() {
        return !AnalysisController.getInstance().getTemperatureAnalysisManager().hasTemperatureRecord();
    }
}
