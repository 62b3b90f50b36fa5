package com.oblatia.framework.ui.protocol;

import java.util.Map;

/** What the app gives the framework UI: night mode, user info and a few jumps. */
public interface IUI {
    boolean getIsNightMode();

    String getTbUserId();

    Map<String, Object> getUserInfo();

    void jumpToSetHospital();
}
