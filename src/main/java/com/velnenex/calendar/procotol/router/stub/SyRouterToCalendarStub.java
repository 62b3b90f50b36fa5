/*
 * Declares a router interface with three groups of calls. Some jump to screens such as settings,
 * home, login and mode change, or to a share screen with a tips model. Others read and write user
 * profile values such as height, cycle length and duration, baby gender and dates. One pushes user
 * config to the server. The ProtocolShadow annotation binds the interface to the name
 * SyRouterToCalendar, and the interface itself keeps no state.
 */
package com.velnenex.calendar.procotol.router.stub;

import android.app.Activity;

import com.oblatia.framework.summer.ProtocolShadow;
import com.oblatia.framework.ui.views.RoundedImageView;
import com.velnenex.period.base.model.ToolsTipModel;

import java.util.Calendar;

/**
 *   跳到 主 协议，主协议分发跳转
 */
@ProtocolShadow("SyRouterToCalendar")
public interface SyRouterToCalendarStub {
    public void enterActivityShareMyTalkActivity(ToolsTipModel pregnantModel, int current_type);

    public void reminderViewControllerRemovePregnancy();

    public boolean isUpdateFrom53A();

    public float getUserHeight();

    public boolean isAppUpdate();

    public void saveBabyGender(int gender);

    public void saveBabyoutDate(Calendar yuechanTiem);

    public Calendar getBabyBirthday();

    public void onIdentifyChange(int value);

    public void setUserHeight(float height);

    public int getBabyGender();

    public void enterActivityModeChangeActivity(int current_status);

    public void setUserProfileChange(boolean needSave);

    public int getMenstrualCircle();

    public int getMenstrualDuration();

    public boolean isAppFirst();

    public void syncUserConfig2Server();

    public void jumpToSetting();

    public void jumpToHome();

    public void jumpToLogin();

    public void setAvatar(Activity activity, RoundedImageView roundedImageView);

}
