/*
 * Implements SyRouterToCalendar under that protocol name, mostly as thin reads and writes on
 * DataSaver plus jumps to app screens. Several hooks have empty bodies, and isUpdateFrom53A is
 * fixed to false. Extra public methods outside the interface open settings, login and home, load
 * the avatar, and report first-run and version-change flags from AppSettings.
 */
package com.velnenex.menstrualcycle.protocol;

import android.app.Activity;

import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.summer.Protocol;
import com.oblatia.framework.ui.views.RoundedImageView;
import com.velnenex.account.prefs.AccountPrefs;
import com.velnenex.menstrualcycle.iconfont.AppSettings;
import com.velnenex.menstrualcycle.iconfont.DataSaver;
import com.velnenex.menstrualcycle.ui.HomeActivity;
import com.velnenex.menstrualcycle.ui.MyActivity;
import com.velnenex.menstrualcycle.ui.identity.ModeChangeActivity;
import com.velnenex.period.base.model.ToolsTipModel;
import com.velnenex.ui.activity.user.controller.UserPhotoManager;
import com.velnenex.ui.activity.user.controller.UserSyncManager;
import com.velnenex.ui.activity.user.login.LoginActivity;

import java.util.Calendar;

@Protocol("SyRouterToCalendar")
public class SyRouterToCalendarImpl implements SyRouterToCalendar {
    @Override
    public int getMenstrualDuration() {
        // Returns the value DataSaver keeps under getAccountLevel, the same one
        // AccountSyncStub.getMenstrualDuration reads.
        return DataSaver.getInstance(AppContext.getContext()).getAccountLevel();
    }

    @Override
    public int getMenstrualCircle() {
        // Returns DataSaver's getAccountMode value.
        return DataSaver.getInstance(AppContext.getContext()).getAccountMode();
    }

    @Override
    public float getUserHeight() {
        // Height is read from and written to DataSaver's account-balance field, so this method and
        // setUserHeight share one stored float.
        return DataSaver.getInstance(AppContext.getContext()).getAccountBalance();
    }

    @Override
    public void setUserHeight(float userHeight) {
        DataSaver.getInstance(AppContext.getContext()).setAccountBalance(userHeight);
    }

    @Override
    public Calendar getBabyBirthday() {
        return DataSaver.getInstance(AppContext.getContext()).getBabyoutCalendar();
    }

    @Override
    public void saveBabyoutDate(Calendar calendar) {
        DataSaver.getInstance(AppContext.getContext()).setBabyoutDate(calendar);
    }

    @Override
    public int getBabyGender() {
        // Reads getAccountPoints, while saveBabyGender writes through setAccountStatus.
        return DataSaver.getInstance(AppContext.getContext()).getAccountPoints();
    }

    @Override
    public void saveBabyGender(int gendar) {
        DataSaver.getInstance(AppContext.getContext()).setAccountStatus(gendar);
    }

    @Override
    @Deprecated
    public void setUserProfileChange(boolean isProfileChanged) {
      // do Nothing
    }

    @Override
    public void reminderViewControllerRemovePregnancy() {
        // do Nothing
    }

    @Override
    public void enterActivityShareMyTalkActivity(ToolsTipModel toolsTipTypeModel, int type) {
        // do nothing
    }

    @Override
    public void onIdentifyChange(int value) {
        // do nothing
    }

    @Override
    public boolean isUpdateFrom53A() {
        return false;
    }

    @Override
    public void syncUserConfig2Server() {
        // Runs the same full sync that the login flow starts after a data sync succeeds.
        UserSyncManager.getInstance().syncAll();
    }

    @Override
    public void enterActivityModeChangeActivity(int currentMode) {
        // Opened from the application context with the caller's current mode.
        ModeChangeActivity.enterActivity(AppContext.getContext(),currentMode);
    }

    public void jumpToSetting(){
        MyActivity.entryActivity();
    }

    public void jumpToLogin(){
        LoginActivity.enterActivity(AppContext.getContext());
    }

    public void setAvatar(Activity activity,RoundedImageView mImg){
        try {
            // Any failure while loading the photo is printed and not passed on to the caller.
            UserPhotoManager.getInstance().showMyPhoto(activity,mImg, AccountPrefs.getInstance(activity).getDefaultAvatar(),null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isAppFirst(){
        // True only when the stored good-comment count is exactly 1; a count of 0 or 2 gives
        // false.
        return AppSettings.getGoodCommentCount() == 1;
    }

    public boolean isAppUpdate(){
        return AppSettings.isVersionChanged();
    }

    public void jumpToHome(){
        HomeActivity.entryActivity();
    }
}
