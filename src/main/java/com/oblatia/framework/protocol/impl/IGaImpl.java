/*
 * Forwards two daily-active reporting hooks to the DauController singleton: onEventDau reports an
 * account change and onAppCreate reports app creation. The constructor keeps the context taken
 * from AppContext.
 */
package com.oblatia.framework.protocol.impl;

import android.content.Context;

import com.oblatia.framework.app.AppContext;
import com.oblatia.framework.statistics.DauController;
import com.oblatia.framework.summer.Protocol;

@Protocol("IGa_Key")
public class IGaImpl {

    Context context;

    public IGaImpl() {
        context = AppContext.getContext();
    }

    public void onEventDau() {
        DauController.getInstance().reportAccountChange();
    }

    public void onAppCreate(){
        DauController.getInstance().reportAppCreate();
    }
}
