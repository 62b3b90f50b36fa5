/*
 * Routes statistics events to three recorders: onEventGa and onAppCreateGa go to the GaManager
 * instance obtained with the stored context, onEventApm goes to the ApmStatistics singleton, and
 * onEventUmeng passes the context, key and map to UmengEventHelper. The context is read from
 * AppContext once, in the constructor, and getSessionId returns the id held by the ApmSession
 * singleton.
 */
package com.oblatia.framework.protocol.impl;

import android.content.Context;

import com.oblatia.framework.app.AppContext;
import com.oblatia.framework.statistics.GaManager;
import com.oblatia.framework.statistics.UmengEventHelper;
import com.oblatia.framework.statistics.apm.core.ApmSession;
import com.oblatia.framework.statistics.apm.core.ApmStatistics;
import com.oblatia.framework.summer.Protocol;

import java.util.HashMap;

@Protocol("IStat_Key")
public class IStatImpl {

    Context context;

    public IStatImpl() {
        context = AppContext.getContext();
    }

    public void onEventGa(String key, HashMap<String, Object> extr) {
        GaManager.getInstance(context).uploadEvent(key, extr);
    }

    public void onEventApm(String key, HashMap<String, Object> extr) {
        ApmStatistics.getInstance().recordApmEvent(key, extr);
    }

    public void onEventUmeng(String key, HashMap<String, Object> extr) {
        UmengEventHelper.recordEventWithMap(context, key, extr);
    }

    public void onAppCreateGa() {
        GaManager.getInstance(context).uploadAppCreate();
    }

    public String getSessionId() {
        return ApmSession.getInstance().getSessionId();
    }
}
