/*
 * Implements the settings API by forwarding each call to another module. Most methods obtain a
 * SyRouterToCalendarStub from ProtocolInterpreter.getDefault() and call its matching method,
 * returning the result unchanged. The two menstrual-cycle variants instead call
 * CalendarRouterMainImpl.getMenstrualCicleImpl directly. The class holds no state, so the stub is
 * looked up again on every call, and each value comes from wherever the stub routes it.
 */
package com.velnenex.calendar.api;

import com.oblatia.framework.summer.ProtocolInterpreter;
import com.velnenex.calendar.procotol.router.impl.CalendarRouterMainImpl;
import com.velnenex.calendar.procotol.router.stub.SyRouterToCalendarStub;
import com.velnenex.period.base.model.ToolsTipModel;

import java.util.Calendar;

public class CalendarSettingsImpl implements CalendarSettingsApi {

    @Override
    public int getMenstrualDuration2() {
        return ProtocolInterpreter.getDefault().create(SyRouterToCalendarStub.class).getMenstrualDuration();
    }

    @Override
    public int getMenstrualCycleStrict() {
        // Strict and loose differ only in the flag passed to the same helper: true here, false in
        // getMenstrualCycleLoose.
        return CalendarRouterMainImpl.getMenstrualCicleImpl(true);
    }

    @Override
    public int getMenstrualCycleLoose() {
        return CalendarRouterMainImpl.getMenstrualCicleImpl(false);
    }

    @Override
    public int getMenstrualCircle2() {
        return ProtocolInterpreter.getDefault().create(SyRouterToCalendarStub.class).getMenstrualCircle();
    }


    @Override
    public float getUserHeight2() {
        // The interface's getHeight and setHeight defaults reach the stub through this pair.
        return ProtocolInterpreter.getDefault().create(SyRouterToCalendarStub.class).getUserHeight();
    }

    @Override
    public void setUserHeight2(float height) {
        ProtocolInterpreter.getDefault().create(SyRouterToCalendarStub.class).setUserHeight(height);
    }
    
    @Override
    public void syncUserConfig() {
        ProtocolInterpreter.getDefault().create(SyRouterToCalendarStub.class).syncUserConfig2Server();
    }

    @Override
    public Calendar getBabyBirthday2() {
        // The interface defaults getBabyBirthday, getFirstDate, getBaseDate, getReferenceCalendar,
        // getConfigDate and getPregnancyCalendar all return this same value.
        return ProtocolInterpreter.getDefault().create(SyRouterToCalendarStub.class).getBabyBirthday();
    }

    @Override
    public void saveBabyOutDate(Calendar cal) {
        ProtocolInterpreter.getDefault().create(SyRouterToCalendarStub.class).saveBabyoutDate(cal);
    }

    @Override
    public int getBabyGender2() {
        return ProtocolInterpreter.getDefault().create(SyRouterToCalendarStub.class).getBabyGender();
    }

    @Override
    public void saveBabyGender2(int type) {
        // The interface default setBabyGender also ends up here.
        ProtocolInterpreter.getDefault().create(SyRouterToCalendarStub.class).saveBabyGender(type);
    }

    @Override
    public void setUserProfileChanged(boolean changed) {
        ProtocolInterpreter.getDefault().create(SyRouterToCalendarStub.class).setUserProfileChange(changed);
    }

    @Override
    public boolean isUpdateFrom53A2() {
        return ProtocolInterpreter.getDefault().create(SyRouterToCalendarStub.class).isUpdateFrom53A();
    }

    @Override
    public void notifyIdentityChange(int type) {
        // Still forwarded to onIdentifyChange even though the interface marks it deprecated.
        ProtocolInterpreter.getDefault().create(SyRouterToCalendarStub.class).onIdentifyChange(type);
    }

    @Override
    public void removePregnancyReminder() {
        ProtocolInterpreter.getDefault().create(SyRouterToCalendarStub.class).reminderViewControllerRemovePregnancy();
    }

    @Override
    public void shareMyTalk(ToolsTipModel toolsTipModel, int type) {
        ProtocolInterpreter.getDefault().create(SyRouterToCalendarStub.class).enterActivityShareMyTalkActivity(toolsTipModel,type);
    }


}
