/*
 * Supplies user data and settings to the framework UI layer through IUI. It reads them from the
 * calendar module, DataSaver and AccountManager.
 */
package com.velnenex.menstrualcycle.protocol;

import com.oblatia.app.common.account.AccountManager;
import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.summer.Protocol;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.protocol.IUI;
import com.velnenex.menstrualcycle.iconfont.DataSaver;

import java.util.HashMap;
import java.util.Map;

@Protocol("IUIFunction")
public class McUIImp implements IUI {
    @Override
    public Map<String, Object> getUserInfo() {
        // A new map is built on each call. "pregnancy" is present only in pregnancy-baby mode and
        // holds the due-date string. "birthday" is always put and holds what DataSaver returns
        // from getAccountEmail.
        Map<String, Object> map = new HashMap<>();
        if (ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).isInPregnancyBabyMode()){
            map.put("pregnancy",ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getPregnancyYuchanTimeString());
        }
        map.put("birthday", DataSaver.getInstance( AppContext.getContext()).getAccountEmail());
        return map;
    }

    @Override
    public void jumpToSetHospital() {

    }

    @Override
    public boolean getIsNightMode() {
        // Reads the night-mode flag stored by DataSaver.
        return DataSaver.getInstance( AppContext.getContext()).isNightMode();
    }

    @Override
    public String getTbUserId() {
        return AccountManager.getInstance().getTbUserId((AppContext.getContext()));
    }
}
