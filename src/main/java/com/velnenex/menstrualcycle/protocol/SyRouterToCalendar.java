/*
 * Declares what the calendar module asks of the app side: stored profile values for the cycle,
 * height and baby data, some navigation and sync hooks, and notices of mode changes.
 */
package com.velnenex.menstrualcycle.protocol;

import com.velnenex.period.base.model.ToolsTipModel;

import java.util.Calendar;

public interface SyRouterToCalendar {
    int getMenstrualDuration();

    int getMenstrualCircle();

    float getUserHeight();

    void setUserHeight(float userHeight);

    Calendar getBabyBirthday();

    void saveBabyoutDate(Calendar calendar);

    int getBabyGender();

    void saveBabyGender(int gendar);

    @Deprecated
    void setUserProfileChange(boolean isProfileChanged);

    void reminderViewControllerRemovePregnancy();

    void enterActivityShareMyTalkActivity(ToolsTipModel toolsTipTypeModel, int type);

    void onIdentifyChange(int modelValue);

    boolean isUpdateFrom53A();

    void syncUserConfig2Server();

    void enterActivityModeChangeActivity(int currentMode);
}
